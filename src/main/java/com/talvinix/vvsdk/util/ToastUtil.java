/*
 * Shows toasts from any thread by posting to the main looper through ThreadUtil with the
 * application context. show, showToast and showHint are short; showLongToast and showWarning are
 * long.
 */
package com.talvinix.vvsdk.util;

import android.widget.Toast;

import com.talvinix.vvsdk.core.AppContext;

public class ToastUtil {

    public static void show(String msg) {
        post(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        post(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        post(msg, Toast.LENGTH_LONG);
    }

    public static void showWarning(String msg) {
        post(msg, Toast.LENGTH_LONG);
    }

    public static void showHint(String msg) {
        post(msg, Toast.LENGTH_SHORT);
    }

    /**
     * The toast is made when the post runs on the main thread, not at the call, so callers on
     * worker threads may use any method here.
     */
    private static void post(final String msg, final int duration) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getAppContext(), msg, duration).show();
            }
        });
    }
}
