/*
 * Keeps a single shared record of the app's live activities and of the one last resumed. track is
 * called once with a running activity; it registers the lifecycle callbacks, which then keep the
 * list and the top activity current. On each resume it also updates AppContext and, once
 * ConfigManager is initialized, shows the SDK flow on that activity. The list is a
 * CopyOnWriteArrayList and getActivities hands out copies, so callers can iterate while activities
 * come and go.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.flow.FlowController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities: the live ones and the last resumed (top) one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * Every activity created after registration, plus the one passed to track.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<Activity>();
    private Application application;
    private Activity topActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * Registers the callbacks once per application. The activity passed in was created before the
     * callbacks existed, so it is counted as live here.
     */
    public synchronized void track(Activity activity) {
        // The first call, or a call from a different Application, drops the old list and registers
        // the callbacks for the new one. Further calls from the same application register nothing
        // more.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            activities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
        // Skips the add when the created callback has already put this activity in the list.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        // Stays the top activity until another activity resumes.
        topActivity = activity;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public List<Activity> getActivities() {
        // A copy, so the caller's loop is not affected by later creates or destroys.
        return new ArrayList<Activity>(activities);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
        // Each resumed activity becomes the SDK's context, so later lookups through AppContext use
        // the screen that is now showing.
        AppContext.setContext(activity);
        // Before init the flow is not shown. Resumes that happen while ConfigManager is not yet
        // initialized show nothing.
        if (ConfigManager.isInitialized()) {
            FlowController.getInstance().showFlow(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Only the top activity's own destruction clears it. A background activity dying leaves
        // the current top in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
