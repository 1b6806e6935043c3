/*
 * Serializable bean for one game order that the game passes to the SDK and the pay screen carries.
 * PayRequest.toParams sends the order id, price, product id and name, role id, server id, notify
 * URL and extension. The other fields are held and printed by toString, but that request does not
 * send them.
 */
package com.talvinix.vvsdk.open;

import java.io.Serializable;

/**
 * One order the game asks the SDK to pay ("PAY_INFO"); the pay screen gets it as an extra.
 */
public class PayInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible changes to the
     * class; changing it makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;
    /**
     * PayRequest.toParams sends neither buyNum nor coinNum.
     */
    private int buyNum;
    private String orderID;
    private int coinNum;
    private String extension;
    /**
     * PayRequest sends it as text, so 600 goes out as "600".
     */
    private int price;  // in cents
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Sent as notify_url when the order is created.
     */
    private String payNotifyUrl;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null' and an
        // empty one as ''.
        return "PayInfo{buyNum=" + buyNum
                + ", orderID='" + orderID + "'"
                + ", coinNum=" + coinNum
                + ", extension='" + extension + "'"
                + ", price=" + price
                + ", productId='" + productId + "'"
                + ", productName='" + productName + "'"
                + ", productDesc='" + productDesc + "'"
                + ", roleId='" + roleId + "'"
                + ", roleLevel='" + roleLevel + "'"
                + ", roleName='" + roleName + "'"
                + ", serverId='" + serverId + "'"
                + ", serverName='" + serverName + "'"
                + ", vip='" + vip + "'"
                + ", payNotifyUrl='" + payNotifyUrl + "'"
                + '}';
    }
}
