/*
 * Writes messages to the Android log under one debug tag; print logs at verbose level, log and
 * debug at debug level, and info and warn at their own levels.
 */
package com.talvinix.vvsdk.util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "vvsdk-debug";

    public static void print(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
