package com.talvinix.vvsdk.util;

import android.content.Context;

public class ChannelUtil {

    // the "key=value;key=value" channel text the app ships in its meta-data, or null
    public static String getInfo(Context context) {
        return MoneyFormatter.getMetaString(context, "SQ_CHANNEL_INFO");
    }
}
