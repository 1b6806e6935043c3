/*
 * Mutable order bean the game fills with setters and hands to pay calls such as
 * NaNoProxy.getTradeNo and an IPay plug-in's pay. It carries product, pricing, server, role and
 * order identity fields. It does no checking: unset strings stay null and unset numbers stay 0.
 */
package com.lanrinex.nanobox.param;

/**
 * An order the game pays: price in cents, per item bought.
 */
public class PayParams {
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Cents for one item, as ExampleRun sets 600 for its 60-gem order with buyNum 1.
	 */
	private int price;
	/**
	 * Count of items in the order; nothing here keeps it above zero.
	 */
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private String roleLevel;
	private int vip;
	/**
	 * The game's own order number; ExampleRun makes it differ per run by appending the current
	 * time in milliseconds.
	 */
	private String orderNo;
	private String orderName;
	private String notifyURL;
	private String extData;
	/**
	 * Read through isTest; as a Java boolean field it starts false.
	 */
	private boolean test;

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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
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

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getNotifyURL() {
		return notifyURL;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	public boolean isTest() {
		return test;
	}

}
