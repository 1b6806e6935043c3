/*
 * Every call fetches the application context from AppContext when it runs, so AppContext must be
 * set before any get or put. Strings and booleans share one file name, and the caller's def is
 * passed through as the default for a read.
 */
package com.talvinix.vvsdk.util;

import com.lanrinex.nanobox.utils.me.PreferencesUtil;
import com.talvinix.vvsdk.core.AppContext;

/**
 * The SDK's own preferences file, read and written through the framework's PreferencesUtil.
 */
public class PrefUtil {
    /**
     * Changing this name starts a new, empty file, and values written under the old name are no
     * longer read.
     */
    private static final String PREFS_NAME = "vvsdk_prefs";

    public static String get(String key, String def) {
        return PreferencesUtil.getString(AppContext.getAppContext(), PREFS_NAME, key, def);
    }

    public static boolean get(String key, boolean def) {
        return PreferencesUtil.getBoolean(AppContext.getAppContext(), PREFS_NAME, key, def);
    }

    public static void put(String key, String value) {
        PreferencesUtil.putString(AppContext.getAppContext(), PREFS_NAME, key, value);
    }

    public static void put(String key, boolean value) {
        PreferencesUtil.putBoolean(AppContext.getAppContext(), PREFS_NAME, key, value);
    }
}
