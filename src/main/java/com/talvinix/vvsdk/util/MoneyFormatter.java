package com.talvinix.vvsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Manifest meta-data as text (a number arrives as Integer), and money in two decimals.
 */
public class MoneyFormatter {

    public static String getMetaString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getConfig(Context context, String key) {
        return getConfig(context, key, null);
    }

    // def when the key is missing or empty
    public static String getConfig(Context context, String key, String def) {
        String value = getMetaString(context, key);
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static String format(double amount) {
        return String.format("%.2f", amount);
    }
}
