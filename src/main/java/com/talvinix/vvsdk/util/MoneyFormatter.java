package com.talvinix.vvsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanrinex.nanobox.utils.me.ManifestUtil;

/**
 * Manifest meta-data as text (a number arrives as Integer), and money in two decimals.
 */
public class MoneyFormatter {

    public static String getMetaString(Context context, String key) {
        return ManifestUtil.getString(context, key, null);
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
