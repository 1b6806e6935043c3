/*
 * Turns a raw init answer into typed callbacks: deliver runs the subclass's parse, then onSuccess
 * with its result; fail forwards a request error.
 */
package com.talvinix.vvsdk.net.callback;

import com.talvinix.vvsdk.net.ApiError;

/**
 * 配置接口回调: 先解析再回调, 解析失败回调onError
 */
public abstract class ConfigCallback {

    protected abstract Object parse(String response);

    protected abstract void onSuccess(Object data);

    protected abstract void onError(ApiError apiError);

    public final void deliver(String body) {
        Object data;
        try {
            data = parse(body);
        } catch (RuntimeException e) {
            onError(new ApiError(-2, "数据解析失败"));
            return;
        }
        onSuccess(data);
    }

    public final void fail(ApiError apiError) {
        onError(apiError);
    }
}
