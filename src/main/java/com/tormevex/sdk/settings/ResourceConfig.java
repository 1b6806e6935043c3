/*
 * Holds five image resource names as plain strings: the user-center tab logo, the login logo, an
 * extra image and the left and right halves of the floating widget. Each field starts null until
 * set; every shown provider sets all five, using an empty string where a channel has no image.
 */
package com.tormevex.sdk.settings;

public class ResourceConfig {
  private String userCenterTabLogo;
  private String loginLogo;
  private String extraImage;
  private String flowLeftImage;
  private String flowRightImage;

  public String getLoginLogo() {
    return loginLogo;
  }

  public void setLoginLogo(String loginLogo) {
    this.loginLogo = loginLogo;
  }

  public String getExtraImage() {
    return extraImage;
  }

  public void setExtraImage(String extraImage) {
    this.extraImage = extraImage;
  }

  public String getFlowLeftImage() {
    return flowLeftImage;
  }

  public void setFlowLeftImage(String flowLeftImage) {
    this.flowLeftImage = flowLeftImage;
  }

  public String getFlowRightImage() {
    return flowRightImage;
  }

  public void setFlowRightImage(String flowRightImage) {
    this.flowRightImage = flowRightImage;
  }

  public String getUserCenterTabLogo() {
    return userCenterTabLogo;
  }

  public void setUserCenterTabLogo(String userCenterTabLogo) {
    this.userCenterTabLogo = userCenterTabLogo;
  }
}
