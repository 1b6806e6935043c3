package com.talvinix.vvsdk.open;

/**
 * The game's app id, app key and screen orientation, passed to init as "gameParams".
 */
public class GameParamInfo {
    private String appId;
    private String appKey;
    private VVOrientation orientation;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public VVOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(VVOrientation orientation) {
        this.orientation = orientation;
    }
}
