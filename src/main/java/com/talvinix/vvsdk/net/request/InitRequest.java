/*
 * Collects device fields for the init call; only fields whose setters ran appear as parameters.
 */
package com.talvinix.vvsdk.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化请求, 未采集过设备信息时带上设备信息
 */
public class InitRequest {

    /**
     * Only the setters add keys, so hasDeviceInfo is true once any setter has run.
     */
    private final Map<String, String> deviceInfo = new HashMap<>();

    public void setDeviceModel(String deviceModel) {
        deviceInfo.put("device_model", deviceModel);
    }

    public void setOsVersion(String osVersion) {
        deviceInfo.put("os_version", osVersion);
    }

    public void setScreenWidth(int screenWidth) {
        deviceInfo.put("screen_width", String.valueOf(screenWidth));
    }

    public void setScreenHeight(int screenHeight) {
        deviceInfo.put("screen_height", String.valueOf(screenHeight));
    }

    public void setAndroidId(String androidId) {
        deviceInfo.put("android_id", androidId);
    }

    public boolean hasDeviceInfo() {
        return !deviceInfo.isEmpty();
    }

    public Map<String, String> toParams() {
        // A copy, so setters called afterwards do not change a map already handed to ApiService.
        return new HashMap<>(deviceInfo);
    }
}
