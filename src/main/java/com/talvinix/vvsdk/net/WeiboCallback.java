/*
 * Holds the Listener type; the private constructor keeps the holder itself from being created.
 */
package com.talvinix.vvsdk.net;

/**
 * 接口回调, 均在主线程回调
 */
public final class WeiboCallback {

    private WeiboCallback() {
    }

    public interface Listener {
        /**
         * @param data 返回的data对象(JSON文本)
         */
        void onSuccess(String data);

        void onError(ApiError error);
    }
}
