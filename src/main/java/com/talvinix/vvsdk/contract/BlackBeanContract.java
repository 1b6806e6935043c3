/*
 * View and presenter contract for placing a black-bean order and paying it: the presenter takes
 * the request and the activity result, and reports loading, order failures and the pay outcome
 * back to the view.
 */
package com.talvinix.vvsdk.contract;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.net.request.PayRequest;

/**
 * 下单与支付结果
 */
public interface BlackBeanContract {

    interface BlackBeanView {
        void hideLoading();

        void onRequestOrderFailure(String msg);

        /**
         * @param code 1 已支付, 2 未支付
         */
        void onPayResult(int code);
    }

    interface BlackBeanPresenter {
        void pay(Activity activity, PayRequest request);

        void detach(BlackBeanView view);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
