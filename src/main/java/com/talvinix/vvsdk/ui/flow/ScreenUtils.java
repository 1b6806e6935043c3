package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvinix.vvsdk.core.AppContext;

public class ScreenUtils {
    private static int cacheFlag = 0;
    private static int cachedHeight = -1;
    private static int cachedWidth = -1;
    private static final Point screenSize = new Point();

    // keeps the largest display size seen so far
    public static Point getScreenSize(Activity activity) {
        Point result;
        if (activity == null) {
            result = screenSize;
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService("window");
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                Display defaultDisplay = windowManager.getDefaultDisplay();
                if (defaultDisplay != null) {
                    defaultDisplay.getMetrics(metrics);
                    int widthPixels = metrics.widthPixels;
                    int heightPixels = metrics.heightPixels;
                    // Zero or negative metrics are skipped so a display that is not ready does not
                    // change the cache.
                    if (widthPixels * heightPixels > 0 && (widthPixels > screenSize.x || heightPixels > screenSize.y)) {
                        screenSize.set(widthPixels, heightPixels);
                    }
                }
            }
            result = screenSize;
        }
        return result;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 40 dp at density 2.75 gives 110.5, which becomes 110.
        return (int) ((AppContext.getContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }
}
