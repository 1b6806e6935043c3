package com.talvinix.vvsdk.util;

public class ClickUtil {
    private static final long MIN_INTERVAL = 500L;
    private static long lastClickTime;

    // true when called again within 500 ms of the previous call
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
