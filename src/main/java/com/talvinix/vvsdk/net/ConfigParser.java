/*
 * Turns the init data text into a ConfigResponse, rethrowing JSON failures, such as a missing
 * settings or notice object, as IllegalArgumentException, which ConfigCallback reports as code -2.
 */
package com.talvinix.vvsdk.net;

import com.talvinix.vvsdk.net.response.ConfigResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析初始化接口返回的配置
 */
public class ConfigParser {

    /**
     * @throws IllegalArgumentException 数据不是所需的配置
     */
    public static ConfigResponse parse(String data) {
        try {
            return new ConfigResponse(new JSONObject(data));
        } catch (JSONException e) {
            throw new IllegalArgumentException("config: " + e.getMessage(), e);
        }
    }
}
