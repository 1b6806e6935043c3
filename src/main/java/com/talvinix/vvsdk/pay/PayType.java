/*
 * Pay method of an order; PayRequest sends its name as pay_type.
 */
package com.talvinix.vvsdk.pay;

/**
 * 支付方式
 */
public enum PayType {
    TYPE_ZFB,
    TYPE_WEIFUTONG_WEIXIN,
    TYPE_BLACK_BEAN,
    TYPE_HANDWORK_REMITTANCE
}
