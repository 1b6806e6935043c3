/*
 * Contract for the pay screen's balance query: the presenter loads one balance kind, the view
 * hears success or an ApiError.
 */
package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.constant.BalanceType;
import com.talvinix.vvsdk.net.ApiError;

/**
 * 支付页余额查询
 */
public interface PaymentContract {

    interface PaymentView {
        void onBalanceLoaded();

        void onBalanceLoadFailed(ApiError error);
    }

    interface PaymentPresenter {
        void queryBalance(BalanceType type);
    }
}
