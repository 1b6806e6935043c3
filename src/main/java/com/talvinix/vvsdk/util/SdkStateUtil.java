package com.talvinix.vvsdk.util;

import android.app.Activity;

import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;

public class SdkStateUtil {

    // a login flow is on screen while an AtyLoginRegister is alive (or started and not yet created),
    // or while the auto-login banner runs
    public static boolean isSdkBusy() {
        if (AtyLoginRegister.isStarting() || ConfigManager.isAutoLogin()) return true;
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof AtyLoginRegister) {
                return true;
            }
        }
        return false;
    }
}
