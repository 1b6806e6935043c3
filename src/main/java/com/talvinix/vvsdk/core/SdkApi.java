/*
 * Contract between the game-facing entry and the SDK implementation: lifecycle hooks, init and its
 * retries, plus login, pay, role submission, logout and exit, each taking the current activity and
 * the call's parameters.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;

import com.talvinix.vvsdk.open.SDKParams;

/**
 * What the game-facing SQPlatform calls on the SDK implementation.
 */
public interface SdkApi {
    void init(Activity activity, SDKParams sdkParams);

    void onResume(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void login(Activity activity, SDKParams sdkParams);

    void pay(Activity activity, SDKParams sdkParams);

    void submitRoleData(Activity activity, SDKParams sdkParams);

    void logout(Activity activity, SDKParams sdkParams);

    void exit(Activity activity, SDKParams sdkParams);

    void reinit();

    void retryInit();
}
