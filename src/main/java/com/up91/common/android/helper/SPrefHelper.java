/*
 * Wraps one private SharedPreferences file: each put writes a single value through its own editor
 * and commit, and each get falls back to 0, false or null when the key is absent.
 */
package com.up91.common.android.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file; absent numbers and flags read as 0 and false, absent strings as
 * null.
 */
public class SPrefHelper {

    private final SharedPreferences mSp;

    public SPrefHelper(Context context, String fileName) {
        mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, int value) {
        // commit writes synchronously before returning, so a get right after a put sees the value;
        // a key stored as another type makes the matching get throw ClassCastException.
        mSp.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).commit();
    }

    public void put(String key, float value) {
        mSp.edit().putFloat(key, value).commit();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0);
    }

    public float getFloat(String key) {
        return mSp.getFloat(key, 0);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public boolean contains(String key) {
        return mSp.contains(key);
    }
}
