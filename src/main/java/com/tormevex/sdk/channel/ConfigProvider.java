/*
 * Hands over a channel's settings as two objects: SdkConfig and ResourceConfig.
 */
package com.tormevex.sdk.channel;

import com.tormevex.sdk.settings.ResourceConfig;
import com.tormevex.sdk.settings.SdkConfig;

/**
 * 渠道配置:SDK配置与界面资源。
 */
public interface ConfigProvider {

    SdkConfig getConfig();

    ResourceConfig getResources();
}
