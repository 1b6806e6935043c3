/*
 * Mutable bag of SDK settings: channel identity strings, server address lists, API path, protocol
 * page, flags and login state. The constructor fills defaults, and channel providers then override
 * identity fields through setters. Some fields have only a setter and others only a getter, so a
 * caller can read back only what the getters expose.
 */
package com.tormevex.sdk.settings;

import com.tormevex.sdk.channel.ServerUrls;

import java.util.ArrayList;

public class SdkConfig {

  //    游戏标识(vv)
  private String appKey;
//    游戏名称
  private String appName;
//    渠道id
  private String channelId;
//    平台码(游戏标识)
  private String platformCode;
//  渠道识别码
  private String platformName;
//  包名
  private String packageName;
//  区服
  private String region;
//  是否调试模式
  private boolean debugEnabled;
//用户协议链接
  private String protocolUrl;
  private String gameKey;
//  版本号
  private String sdkVersion;
//  服务器地址
  private ArrayList<String> serverUrls;
//  协议地址
  private ArrayList<String> protocolHosts;
//  cdn协议地址
  private ArrayList<String> cdnHosts;
//  服务器接口路由
  private String apiPath;
//  服务器地址前缀
  private String serverPrefix;
//  跳过闪屏
  private boolean skipSplash;
//  登录认证类型
  private String authType;
//sdk Token
  private String sdkToken;
//  是否登录成功
  private boolean loggedIn;

  private String serviceUrl;

  public String getServiceUrl() {
    return serviceUrl;
  }

  public void setServiceUrl(String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }

  public String getSupportEmail() {
    return supportEmail;
  }

  public void setSupportEmail(String supportEmail) {
    this.supportEmail = supportEmail;
  }

  private String supportEmail;
  /**
   * appName, appKey, channelId, platformCode, gameKey, region, serviceUrl, authType and
   * supportEmail are not set here and stay null until a setter runs; loggedIn starts false.
   */
  public SdkConfig() {
      // Takes the static ServerUrls lists by reference rather than copying them, so every
      // SdkConfig sees the same three lists.
      this.protocolHosts = ServerUrls.protocolHosts;
      this.cdnHosts = ServerUrls.cdnHosts;
      this.serverUrls = ServerUrls.serverUrls;
      this.apiPath = "Api/";
      this.serverPrefix = "";
      this.packageName = "com.tormevex.app.client";
      // Fixed in code with no setter, so every config reports this version.
      this.sdkVersion = "2.0.3";
      this.platformName = "";
      this.debugEnabled = false;
      this.skipSplash = false;
      // A file URL into the app's bundled assets folder, the form Android's WebView resolves from
      // assets.
      this.protocolUrl = "file:///android_asset/sq_user_protocol.html";
      this.sdkToken = "";
}
  /**
   * Starts false; only setLoggedIn changes it.
   */
  public boolean isLoggedIn() {
    return loggedIn;
  }

  public void setLoggedIn(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public String getSdkToken() {
    return sdkToken;
  }

  public void setSdkToken(String sdkToken) {
    this.sdkToken = sdkToken;
  }

  /**
   * Returns the shared static list itself, so adding or removing entries changes ServerUrls for
   * every config.
   */
  public ArrayList<String> getProtocolHosts() {
    return protocolHosts;
  }

  public ArrayList<String> getCdnHosts() {
    return cdnHosts;
  }

  public ArrayList<String> getServerUrls() {
    return serverUrls;
  }
  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setServerPrefix(String serverPrefix) {
    this.serverPrefix=serverPrefix;
  }
  public void setPackageName(String packageName) {
    this.packageName=packageName;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }
  public void setPlatformCode(String platformCode) {
    this.platformCode = platformCode;
  }
  public void setPlatformName(String platformName) {
    this.platformName = platformName;
  }

  public void setGameKey(String gameKey) {
    this.gameKey = gameKey;
  }

  public void setChannelId(String channelId) {
     this.channelId = channelId;
  }

  public void setDebugEnabled(boolean debugEnabled) {
      this.debugEnabled = debugEnabled;
  }
  public void setSkipSplash(boolean skipSplash) {
    this.skipSplash = skipSplash;
}
  public String getProtocolUrl() {
    return protocolUrl;
}

  public void setProtocolUrl(String protocolUrl) {
    this.protocolUrl = protocolUrl;
}

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }
  public String getRegion() {
    return region;
  }
  public void setRegion(String region) {
    this.region = region;
  }

  public String getAuthType() {
    return authType;
  }

  public void setAuthType(String authType) {
    this.authType = authType;
  }
}
