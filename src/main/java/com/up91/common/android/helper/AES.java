/*
 * Encrypts and decrypts UTF-8 text with AES. Any key string becomes a 16-byte key through its MD5
 * digest, and the cipher text travels as Base64 without line breaks.
 */
package com.up91.common.android.helper;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key taken from the MD5 of the key string; the cipher text is Base64.
 */
public class AES {

    public static String encrypt(String key, String clear) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(clear.getBytes("UTF-8"));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(result, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so a key string of any length gives a valid 128-bit AES key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        // ECB with PKCS5 padding; decrypting needs the same key string, and a different one most
        // often throws on the padding check.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
