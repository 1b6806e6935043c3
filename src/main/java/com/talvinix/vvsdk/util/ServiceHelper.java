/*
 * Tells the server that the service messages are read. Only a successful answer clears the local
 * red dot through ServiceRedDot; a failure is only logged, so the dot stays.
 */
package com.talvinix.vvsdk.util;

import android.app.Activity;

import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.ServiceRedDot;

public class ServiceHelper {

    // the service page is open: its messages count as read
    public static void attach(Activity activity) {
        ApiService.getInstance().markServiceRead(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                // Runs only after the server has accepted the read mark.
                ServiceRedDot.markRead();
            }

            @Override
            public void onError(ApiError apiError) {
                Logger.e("mark service read failed: " + apiError.getMessage());
            }
        });
    }
}
