/*
 * Supplies the Sy93Platform channel's SDK settings and image names through ConfigProvider.
 * PlatformFactory maps PLATFORM_93SY here, and both objects are built lazily and then reused.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class Sy93Platform implements ConfigProvider{

    private SdkConfig appConfig;
    private ResourceConfig uiResources;

    @Override
    public SdkConfig getConfig() {
        // Runs once per instance and sets platform name and SDK token along with the other fields.
        if (appConfig == null) {
            appConfig = new SdkConfig();
            appConfig.setAppName("");
            appConfig.setGameKey("vv");
            appConfig.setChannelId("common.info.vv");
            appConfig.setPlatformCode("com.talvinix.vvsdk.cpcheck");
            appConfig.setPlatformName("");
            appConfig.setSdkToken("");
        }
        return appConfig;
    }

    @Override
    public ResourceConfig getResources() {
        // The extra image gets an empty string, while the login logo and both floating-edge images
        // get named resources.
        if (uiResources == null) {
            uiResources = new ResourceConfig();
            uiResources.setUserCenterTabLogo("sqwl_93sy_user_center_tab_logo");
            uiResources.setLoginLogo("sqwl_93sy_login_logo");
            uiResources.setExtraImage("");
            uiResources.setFlowLeftImage("sqwl_93sy_ic_flow_halfleft");
            uiResources.setFlowRightImage("sqwl_93sy_ic_flow_halfright");
        }
        return uiResources;
    }

}
