/*
 * A lazily created singleton that decides, for a given activity, whether the floating button
 * should exist, and moves that work onto the main thread. showFlow shows the button only for a
 * logged-in user and only when the top activity is not an AtyBaseWithNoFlow; when no user is
 * logged in, it tears the button down instead. Calls made off the main thread are posted through
 * ThreadUtil.
 */
package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.os.Looper;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.ui.activity.AtyBaseWithNoFlow;

public class FlowController {
    private static FlowController instance;

    private FlowController() {
    }

    public static FlowController getInstance() {
        if (instance == null) {
            instance = new FlowController();
        }
        return instance;
    }

    public void showFlow(final Activity activity) {
        if (!AccountManager.isLoggedIn()) {
            hideFlow(activity);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!(AppContext.getTopActivity() instanceof AtyBaseWithNoFlow)) {
                try {
                    // getInstance may build and add a new window here, and show then restarts its
                    // fade timer.
                    FloatingFlowView.getInstance(activity).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Off the main thread, the login check has already passed, but the top-activity check
            // waits until the posted task runs.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!(AppContext.getTopActivity() instanceof AtyBaseWithNoFlow)) {
                        try {
                            FloatingFlowView.getInstance(activity).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void hideFlow(final Activity activity) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                // getInstance builds a new instance when none is added. Hiding while nothing is
                // shown therefore adds a window first and then removes it.
                FloatingFlowView.getInstance(activity).destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FloatingFlowView.getInstance(activity).destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
