/*
 * Logs info and error lines under one tag until close() turns the static switch off for the rest
 * of the process.
 */
package com.yc.basis.utils;

import android.util.Log;

/**
 * Logging that close() turns off.
 */
public class MyLog {

    private static final String TAG = "MyLog";
    private static boolean open = true;

    public static void close() {
        open = false;
    }

    public static void i(String msg) {
        // String.valueOf prints a null message as "null".
        if (open) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (open) Log.e(TAG, String.valueOf(msg));
    }
}
