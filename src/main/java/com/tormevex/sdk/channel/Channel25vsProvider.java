/*
 * Builds this channel's SdkConfig and ResourceConfig lazily: each getter creates its object on the
 * first call, caches it and returns that same instance afterwards, so changes a caller makes
 * persist. Fields not set here keep the SdkConfig constructor defaults, such as the server lists
 * and version.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class Channel25vsProvider implements ConfigProvider {

    private SdkConfig sdkConfig;
    private ResourceConfig resourceConfig;
    public Channel25vsProvider(){

    }
    @Override
    public SdkConfig getConfig() {
        if (sdkConfig == null) {
            sdkConfig=new SdkConfig();
            //游戏名称
            sdkConfig.setAppName("");
            sdkConfig.setGameKey("vv");
            sdkConfig.setChannelId("common.info.vv");
            //平台码
            sdkConfig.setPlatformCode("com.talvinix.vvsdk.cpcheck");
            //渠道识别码
            sdkConfig.setPlatformName("");
            // Sets the same empty token the SdkConfig constructor already assigns.
            sdkConfig.setSdkToken("");
        }
        return sdkConfig;
    }

    @Override
    public ResourceConfig getResources() {
        if (resourceConfig == null) {
            resourceConfig = new ResourceConfig();
            // Tab logo, login logo and both flow halves use this channel's prefix; only the extra
            // image is empty.
            resourceConfig.setUserCenterTabLogo("sqwl_25vs_user_center_tab_logo");
            resourceConfig.setLoginLogo("sqwl_25vs_login_logo");
            resourceConfig.setExtraImage("");
            resourceConfig.setFlowLeftImage("sqwl_25vs_ic_flow_halfleft");
            resourceConfig.setFlowRightImage("sqwl_25vs_ic_flow_halfright");
        }
        return resourceConfig;
    }
}
