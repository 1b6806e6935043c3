/*
 * Writes to the Android log under the SDK's main tag; debug and d both log at debug level, and e
 * logs at error level.
 */
package com.talvinix.vvsdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "vvsdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
