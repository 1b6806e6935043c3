/*
 * Builds this channel's SdkConfig and ResourceConfig lazily: each getter creates its object on the
 * first call, caches it and returns that same instance afterwards, so changes a caller makes
 * persist. Fields not set here keep the SdkConfig constructor defaults, such as the server lists
 * and version.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

public class Channel1766youProvider implements ConfigProvider {

    private SdkConfig sdkConfig;
    private ResourceConfig resourceConfig;
    public Channel1766youProvider(){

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
            // The tab logo is the only non-empty image name for this channel.
            resourceConfig.setUserCenterTabLogo("sqwl_1766you_user_center_tab_logo");
            resourceConfig.setLoginLogo("");
            resourceConfig.setExtraImage("");
            resourceConfig.setFlowLeftImage("");
            resourceConfig.setFlowRightImage("");
        }
        return resourceConfig;
    }
}
