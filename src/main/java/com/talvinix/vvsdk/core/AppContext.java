/*
 * Static holder of the activity the SDK works with and its application context; init and
 * setContext set both together, while getTopActivity asks ActivityTracker instead of the stored
 * activity. The getters return null until init has run.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.content.Context;

import com.talvinix.vvsdk.util.ActivityTracker;

/**
 * The activity the SDK currently works with, and the application context behind it.
 */
public class AppContext {
    private static Activity activity;
    private static Context appContext;

    public static void init(Activity activity) {
        setContext(activity);
    }

    public static void setContext(Activity activity) {
        AppContext.activity = activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * Same value as getActivity.
     */
    public static Activity getContext() {
        return activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
