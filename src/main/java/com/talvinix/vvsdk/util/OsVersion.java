/*
 * Reports the running device's Android API level, read from Build.VERSION.SDK_INT.
 */
package com.talvinix.vvsdk.util;

import android.os.Build;

public class OsVersion {

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
