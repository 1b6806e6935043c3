/*
 * Builds this channel's SdkConfig and ResourceConfig lazily: each getter creates its object on the
 * first call, caches it and returns that same instance afterwards, so changes a caller makes
 * persist. Fields not set here keep the SdkConfig constructor defaults, such as the server lists
 * and version.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class Channel5266Provider implements ConfigProvider {

    private SdkConfig sdkConfig;
    private ResourceConfig resourceConfig;
    public Channel5266Provider(){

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
        }
        return sdkConfig;
    }

    @Override
    public ResourceConfig getResources() {
        if (resourceConfig == null) {
            resourceConfig = new ResourceConfig();
            // Tab logo, login logo and both flow halves use this channel's prefix; only the extra
            // image is empty.
            resourceConfig.setUserCenterTabLogo("sqwl_5266_user_center_tab_logo");
            resourceConfig.setLoginLogo("sqwl_5266_login_logo");
            resourceConfig.setExtraImage("");
            resourceConfig.setFlowLeftImage("sqwl_5266_ic_flow_halfleft");
            resourceConfig.setFlowRightImage("sqwl_5266_ic_flow_halfright");
        }
        return resourceConfig;
    }
}
