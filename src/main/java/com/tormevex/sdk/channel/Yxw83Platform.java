/*
 * Supplies the Yxw83Platform channel's SDK settings and image names through ConfigProvider. Each
 * object is built on its first request and cached for later calls.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class Yxw83Platform implements ConfigProvider{

    private SdkConfig appConfig;
    private ResourceConfig uiResources;

    @Override
    public SdkConfig getConfig() {
        // setSdkToken is not called here, so that field keeps the SdkConfig constructor's value.
        if (appConfig == null) {
            appConfig = new SdkConfig();
            appConfig.setAppName("");
            appConfig.setGameKey("vv");
            appConfig.setChannelId("common.info.vv");
            appConfig.setPlatformCode("com.talvinix.vvsdk.cpcheck");
            appConfig.setPlatformName("");
        }
        return appConfig;
    }

    @Override
    public ResourceConfig getResources() {
        // Only the user center tab logo gets a resource name; the other four setters receive empty
        // strings.
        if (uiResources == null) {
            uiResources = new ResourceConfig();
            uiResources.setUserCenterTabLogo("sqwl_83yxw_user_center_tab_logo");
            //登录框
            uiResources.setLoginLogo("");
            //悬浮按钮
            uiResources.setExtraImage("");
            //悬浮按钮边缘
            uiResources.setFlowLeftImage("");
            uiResources.setFlowRightImage("");
        }
        return uiResources;
    }

}
