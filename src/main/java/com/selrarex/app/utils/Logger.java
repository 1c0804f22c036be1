package com.selrarex.app.utils;

import android.util.Log;

/**
 * Writes app messages to logcat under one tag. A null message is logged as "null" instead of
 * being passed to Log, which rejects it.
 */
public class Logger {
    private static final String TAG = "SelraRex";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
