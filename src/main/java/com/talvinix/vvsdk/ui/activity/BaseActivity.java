/*
 * Base of the SDK's own screens: each one follows the configured orientation. (ActivityTracker makes
 * a resumed screen the context the SDK shows its popups and toasts on.)
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.talvinix.vvsdk.session.ConfigManager;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ConfigManager.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
