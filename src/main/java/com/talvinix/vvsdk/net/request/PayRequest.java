/*
 * Builds the order parameters for ApiService.createOrder from a game PayInfo plus a pay method and
 * a type.
 */
package com.talvinix.vvsdk.net.request;

import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.pay.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单请求
 */
public class PayRequest {

    private PayInfo payInfo;
    private int type;
    private PayType payType;

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }


    public void setType(int type) {
        this.type = type;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    /**
     * payInfo and payType must be set before this is called, and type stays 0 if never set. Price
     * goes out as cents text, so 600 becomes "600", and pay_type is the enum name, such as
     * "TYPE_ZFB".
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", payInfo.getOrderID());
        params.put("price", String.valueOf(payInfo.getPrice()));
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("role_id", payInfo.getRoleId());
        params.put("server_id", payInfo.getServerId());
        params.put("notify_url", payInfo.getPayNotifyUrl());
        params.put("extension", payInfo.getExtension());
        params.put("pay_type", payType.name());
        params.put("type", String.valueOf(type));
        return params;
    }
}
