/*
 * Typed view of the init data. It holds top-level ids, URLs and flags plus two nested objects,
 * Settings and Notice. Every value is read once in a constructor and is final after that.
 */
package com.talvinix.vvsdk.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化接口返回的配置
 */
public class ConfigResponse {

    private final String scId;
    private final String mcId;
    private final String appId;
    private final String hostUrl;
    private final String gameName;
    private final String serverUrl;
    private final String protocolBase;
    private final int realNameFlag;
    private final boolean newUser;
    private final Settings settings;
    private final Notice notice;

    /**
     * Missing string keys become "", missing numbers 0 and booleans false, but a missing or
     * non-object settings or notice throws JSONException.
     */
    public ConfigResponse(JSONObject json) throws JSONException {
        scId = json.optString("sc_id");
        mcId = json.optString("mc_id");
        appId = json.optString("app_id");
        hostUrl = json.optString("host_url");
        gameName = json.optString("game_name");
        serverUrl = json.optString("server_url");
        protocolBase = json.optString("protocol_base");
        // optInt also reads numeric strings such as "1"; an absent or unreadable value gives 0.
        realNameFlag = json.optInt("real_name_flag");
        // The JSON key is is_new_user; an absent value reads as false.
        newUser = json.optBoolean("is_new_user");
        settings = new Settings(json.getJSONObject("settings"));
        notice = new Notice(json.getJSONObject("notice"));
    }

    public String getScId() {
        return scId;
    }

    public String getMcId() {
        return mcId;
    }

    public String getAppId() {
        return appId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getProtocolBase() {
        return protocolBase;
    }

    public int getRealNameFlag() {
        return realNameFlag;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public Settings getSettings() {
        return settings;
    }

    public Notice getNotice() {
        return notice;
    }

    /**
     * Options from the settings object; each string defaults to "" and payFlag to 0 when absent.
     */
    public static class Settings {
        private final String sdkToken;
        private final String authType;
        private final String region;
        private final String serviceUrl;
        private final String supportEmail;
        private final int payFlag;

        /**
         * Package-private, so it is built from parsed JSON within this package only.
         */
        Settings(JSONObject json) {
            sdkToken = json.optString("sdk_token");
            authType = json.optString("auth_type");
            region = json.optString("region");
            serviceUrl = json.optString("service_url");
            supportEmail = json.optString("support_email");
            payFlag = json.optInt("pay_flag");
        }

        public String getSdkToken() {
            return sdkToken;
        }

        public String getAuthType() {
            return authType;
        }

        public String getRegion() {
            return region;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getSupportEmail() {
            return supportEmail;
        }

        public int getPayFlag() {
            return payFlag;
        }
    }

    /**
     * 初始化时弹出的公告
     */
    public static class Notice {
        private final boolean show;
        private final String title;
        private final String content;

        /**
         * show reads false when absent; title and content read "".
         */
        Notice(JSONObject json) {
            show = json.optBoolean("show");
            title = json.optString("title");
            content = json.optString("content");
        }

        public boolean isShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
