package com.talvinix.vvsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.flow.FlowController;

/**
 * Before init: asks for the runtime permissions the SDK needs, then lets the callback init.
 * After init: shows the floating button on the resumed activity.
 */
public class LifecycleHelper {
    private static final int REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public interface LoginCallback {
        void reinit();

        void retryInit();
    }

    private final LoginCallback callback;

    public LifecycleHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void onResume(final Activity activity) {
        if (ConfigManager.isInitialized()) {
            FlowController.getInstance().showFlow(activity);
        } else if (OsVersion.getApiLevel() >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // init goes on in onRequestPermissionsResult
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
                }
            });
        } else {
            callback.reinit();
        }
    }

    // granted or refused, init goes on
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        callback.retryInit();
    }
}
