/*
 * Log wrapper whose calls do nothing until init(true) is called; the flag is static and starts
 * false.
 */
package com.up91.common.android.helper;

import android.util.Log;

/**
 * Log that writes only in debug mode.
 */
public class L {

    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            // String.valueOf lets a null message log as the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(Class<?> tag, String msg) {
        i(tag.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
