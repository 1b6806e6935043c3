/*
 * Default channel settings, built eagerly in the constructor rather than on first use, so both
 * getters return the same two objects for the life of the provider. It also sets app key, package
 * name, debug and splash flags, auth type and support email, which the numbered channel providers
 * leave at their defaults.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

/**
 * 默认提供的渠道配置。
 */
public class VvConfigProvider implements ConfigProvider {

    private SdkConfig sdkConfig;

    private ResourceConfig resourceConfig;


    public VvConfigProvider() {
         sdkConfig = new SdkConfig();
        sdkConfig.setAppName("VVSdk");
        sdkConfig.setAppKey("VV");
        sdkConfig.setServerPrefix("");
        sdkConfig.setPackageName("com.tormevex.app.client");
        sdkConfig.setGameKey("vv");
        sdkConfig.setChannelId("common.info.vv");
        sdkConfig.setDebugEnabled(false);
        sdkConfig.setPlatformCode("com.talvinix.vvsdk.cpcheck");
        // Overrides the constructor default of false, so the splash is skipped for this channel.
        sdkConfig.setSkipSplash(true);
        sdkConfig.setPlatformName("");
        sdkConfig.setSdkToken("");
        sdkConfig.setAuthType("");
        sdkConfig.setSupportEmail("");
        resourceConfig= new ResourceConfig();
        resourceConfig.setUserCenterTabLogo("sqwl_vv_user_center_tab_logo");
        resourceConfig.setLoginLogo("sqwl_vv_login_logo");
        resourceConfig.setExtraImage("");
        //页面浮动控件展示的图片
        resourceConfig.setFlowLeftImage("sqwl_vv_ic_flow_halfleft");
        resourceConfig.setFlowRightImage("sqwl_vv_ic_flow_halfright");
    }

    @Override
    public SdkConfig getConfig() {
        return sdkConfig;
    }

    @Override
    public ResourceConfig getResources() {
        return resourceConfig;
    }

}
