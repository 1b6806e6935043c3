package com.talvinix.vvsdk.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    // null, or an object whose text is empty
    public static boolean isEmpty(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }
}
