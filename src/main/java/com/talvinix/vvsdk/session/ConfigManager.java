/*
 * Keeps SDK settings in static fields: the channel's config provider, the values the server sends
 * (real-name rule, pay flag, server URL) and the login-time flags that the login code sets and
 * reads. The singleton holds no state of its own; its instance methods only build value objects
 * from the provider and the static fields. The instance methods and getServiceUrl need setPlatform
 * to have run first, or they fail on a null provider.
 */
package com.talvinix.vvsdk.session;

import android.text.TextUtils;

import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.net.GameConfig;
import com.tormevex.sdk.channel.ConfigProvider;
import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

/**
 * SDK运行时配置:渠道配置及服务器下发的配置。
 */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private static ConfigProvider platform;
    /**
     * Set only by onConfigReady and never cleared here.
     */
    private static volatile boolean initialized;
    private static boolean landscape;
    private static String serverUrl;
    private static String protocolBase;
    private static String gameName;
    private static boolean realNameRequired;
    /**
     * Only the value 1 turns manual remittance on; any other value, including the default 0,
     * leaves it off.
     */
    private static int payFlag;
    private static boolean autoLogin;
    private static volatile boolean roleSubmitted;
    /**
     * While this is true, LoginPresenter drops token-login answers; LoginPresenter clears it when
     * a token login starts, and onLoginSuccess clears it as well.
     */
    private static boolean switchingAccount;

    /**
     * 协议地址、平台id及是否开启手工汇款
     */
    public static class Config {
        private final String protocol;
        private final String platformId;
        private final boolean remittanceEnabled;

        Config(String protocol, String platformId, boolean remittanceEnabled) {
            this.protocol = protocol;
            this.platformId = platformId;
            this.remittanceEnabled = remittanceEnabled;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getPlatformId() {
            return platformId;
        }

        public boolean isRemittanceEnabled() {
            return remittanceEnabled;
        }
    }

    /**
     * 悬浮按钮的图片名
     */
    public static class FlowConfig {
        private final String flowIcon;
        private final String flowIconLeft;
        private final String flowIconRight;

        FlowConfig(String flowIcon, String flowIconLeft, String flowIconRight) {
            this.flowIcon = flowIcon;
            this.flowIconLeft = flowIconLeft;
            this.flowIconRight = flowIconRight;
        }

        public String getFlowIcon() {
            return flowIcon;
        }

        public String getFlowIconLeft() {
            return flowIconLeft;
        }

        public String getFlowIconRight() {
            return flowIconRight;
        }
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public SdkConfig getSdkConfig() {
        return platform.getConfig();
    }

    /**
     * Builds a new Config on every call, so it reflects payFlag and the provider as they are now:
     * payFlag 1 gives remittanceEnabled true, payFlag 2 gives false.
     */
    public Config getConfig() {
        // 支付开关为1时开启手工汇款
        return new Config(getSdkConfig().getProtocolUrl(), GameConfig.getPlatformId(), payFlag == 1);
    }

    /**
     * Also a new object on every call, with the image names read from the provider's resources.
     */
    public FlowConfig getFlowConfig() {
        ResourceConfig resources = platform.getResources();
        return new FlowConfig(resources.getExtraImage(), resources.getFlowLeftImage(), resources.getFlowRightImage());
    }

    public static ConfigProvider getPlatform() {
        return platform;
    }

    public static void setPlatform(ConfigProvider configProvider) {
        platform = configProvider;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 配置已就绪:标记初始化完成并通知游戏
     */
    public static void onConfigReady() {
        // The flag is set before the event goes out, so a game handler that calls isInitialized
        // already sees true.
        initialized = true;
        EventPublisher.instance().publish(1, "init success");
    }

    public static void setOrientation(boolean isLandscape) {
        landscape = isLandscape;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setProtocolBase(String base) {
        protocolBase = base;
    }

    public static void setGameName(String name) {
        gameName = name;
    }

    public static void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    public static boolean isRealNameRequired() {
        return realNameRequired;
    }

    public static void setPayFlag(int flag) {
        payFlag = flag;
    }

    public static void setAutoLogin(boolean auto) {
        autoLogin = auto;
    }

    public static boolean isAutoLogin() {
        return autoLogin;
    }

    public static void setRoleSubmitted(boolean submitted) {
        roleSubmitted = submitted;
    }

    public static boolean isRoleSubmitted() {
        return roleSubmitted;
    }

    public static void setSwitchingAccount(boolean switching) {
        switchingAccount = switching;
    }

    public static boolean isSwitchingAccount() {
        return switchingAccount;
    }

    public static String getServiceUrl() {
        return instance.getSdkConfig().getServiceUrl();
    }

    /**
     * 资讯地址:服务器地址 + "news",没有服务器地址时为空
     */
    public static String getNewsUrl() {
        // No slash is inserted: a server URL ending in "/api/" gives ".../api/news", while one
        // without a trailing slash has "news" joined straight onto its last segment.
        return TextUtils.isEmpty(serverUrl) ? "" : serverUrl + "news";
    }
}
