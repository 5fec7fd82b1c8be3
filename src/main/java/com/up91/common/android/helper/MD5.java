/*
 * Hashes a string's UTF-8 bytes to 32 lower-case hex characters.
 */
package com.up91.common.android.helper;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes.
 */
public class MD5 {

    public static String toMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff undoes sign extension, so a byte of -1 prints as ff; %02x pads 0x0a to
                // 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The checked exceptions from getInstance and getBytes are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String Encrypt_MD5_Pwd(String pwd) {
        // Exactly toMd5; nothing is added to the password.
        return toMd5(pwd);
    }
}
