/*
 * Screen helpers: a cached display size that only grows, dp-to-pixel conversion, and filling an
 * init request with the device model, OS release, screen size and Android ID.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.net.request.InitRequest;

public class ScreenUtils {
    /**
     * Shared by all callers and returned as the same object; it holds 0,0 until a valid display is
     * read.
     */
    private static final Point screenSize = new Point();

    // keeps the largest display size seen so far
    public static Point getScreenSize(Activity activity) {
        if (activity != null) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(metrics);
                    int widthPixels = metrics.widthPixels;
                    int heightPixels = metrics.heightPixels;
                    // A zero-area reading is ignored, and the cache is replaced when either side
                    // is larger. For example, a cached 1080x1920 followed by a landscape 1920x1080
                    // reading becomes 1920x1080, because the width grew.
                    if (widthPixels * heightPixels > 0 && (widthPixels > screenSize.x || heightPixels > screenSize.y)) {
                        screenSize.set(widthPixels, heightPixels);
                    }
                }
            }
        }
        return screenSize;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example, 5 dp at density
        // 1.5 gives 7.5 + 0.5 = 8.
        return (int) ((AppContext.getContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    // fills the device fields of the init request
    public static void collectDeviceInfo(InitRequest request) {
        // The activity from AppContext supplies both the display size and the content resolver
        // used for ANDROID_ID. With no valid reading, the cached or zero size is sent.
        Activity activity = AppContext.getContext();
        Point size = getScreenSize(activity);
        request.setDeviceModel(Build.MODEL);
        request.setOsVersion(Build.VERSION.RELEASE);
        request.setScreenWidth(size.x);
        request.setScreenHeight(size.y);
        request.setAndroidId(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
