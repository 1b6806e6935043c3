package com.talvinix.vvsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Named parameters the game hands to the SDK.
 */
public class SDKParams {
    private final Map<String, Object> params = new HashMap<String, Object>();

    public SDKParams() {
    }

    // a copy of other; null gives empty parameters
    public SDKParams(SDKParams other) {
        if (other != null) {
            params.putAll(other.params);
        }
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = params.get(key);
        return value == null ? def : (T) value;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public String toString() {
        return "SDKParams" + params;
    }
}
