/*
 * Writes debug-level and info-level messages to the Android log under the SDK's UI tag.
 */
package com.talvinix.vvsdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "vvsdk-ui";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
