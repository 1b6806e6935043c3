/*
 * Process-wide static game settings, filled by the setters and read by ApiService.post on every
 * request. App id, sc id, mc id and platform id are sent as parameters, and the app key ends the
 * signature text. Each value stays null until set, and post leaves a null value out of the
 * signature text.
 */
package com.talvinix.vvsdk.net;

/**
 * 游戏参数: appId, appKey, 渠道号, 平台号
 */
public class GameConfig {

    private static String appId;
    private static String appKey;
    private static String scId;
    private static String mcId;
    private static String platformId;

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        GameConfig.appId = appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        GameConfig.appKey = appKey;
    }

    public static String getScId() {
        return scId;
    }

    public static void setScId(String scId) {
        GameConfig.scId = scId;
    }

    public static String getMcId() {
        return mcId;
    }

    public static void setMcId(String mcId) {
        GameConfig.mcId = mcId;
    }

    public static String getPlatformId() {
        return platformId;
    }

    public static void setPlatformId(String platformId) {
        GameConfig.platformId = platformId;
    }

    /**
     * 游戏id即appId
     */
    public static String getGameId() {
        return appId;
    }
}
