package com.lanrinex.nanobox.verify;

/**
 * An order the nanobox server opened: its trade number, money and the pay parameters (JSON text).
 */
public class TradeResult {
	private String tradeNo;
	private int orderMoney;
	private String payParam;

	public TradeResult(String tradeNo, int orderMoney, String payParam) {
		this.tradeNo = tradeNo;
		this.orderMoney = orderMoney;
		this.payParam = payParam;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public int getOrderMoney() {
		return orderMoney;
	}

	public String getPayParam() {
		return payParam;
	}
}
