/*
 * Supplies the PywanPlatform channel's SDK settings and image resource names through
 * ConfigProvider. PlatformFactory creates it for PLATFORM_PYWAN, and each object is cached after
 * its first build.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class PywanPlatform  implements ConfigProvider{

    private SdkConfig appConfig;
    private ResourceConfig uiResources;

    @Override
    public SdkConfig getConfig() {
        // Neither setPlatformName nor setSdkToken is called, so both fields keep the values the
        // SdkConfig constructor gives them.
        if (appConfig == null) {
            appConfig = new SdkConfig();
            appConfig.setAppName("pywanNew");
            appConfig.setGameKey("vv");
            appConfig.setChannelId("common.info.vv");
            appConfig.setPlatformCode("com.talvinix.vvsdk.cpcheck");

        }
        return appConfig;
    }

    @Override
    public ResourceConfig getResources() {
        // This block runs once. All five image setters get named resources, including the floating
        // button and both of its edge images.
        if (uiResources == null) {
            uiResources = new ResourceConfig();
            uiResources.setUserCenterTabLogo("sqwl_pywan_user_center_tab_logo");
            //登录框
            uiResources.setLoginLogo("sqwl_pywan_login_logo");
            //悬浮按钮
            uiResources.setExtraImage("sqwl_pywan_ic_flow");
            //悬浮按钮边缘
            uiResources.setFlowLeftImage("sqwl_pywan_ic_flow_halfleft");
            uiResources.setFlowRightImage("sqwl_pywan_ic_flow_halfright");
        }
        return uiResources;
    }


}
