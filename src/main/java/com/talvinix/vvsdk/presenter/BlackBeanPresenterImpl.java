package com.talvinix.vvsdk.presenter;

import android.app.Activity;
import android.content.Intent;

import com.talvinix.vvsdk.contract.BlackBeanContract;
import com.talvinix.vvsdk.event.EventPublisher;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.net.request.PayRequest;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders through the server. A V-coin order is paid from the balance in the server's answer;
 * Alipay and WeChat orders open their pay page (AtyMLH5 type 2), whose paid / not paid answer
 * comes back through onActivityResult. Each result publishes 6 (paid) or 7 (not paid) and is
 * passed to the view.
 */
public class BlackBeanPresenterImpl implements BlackBeanContract.BlackBeanPresenter {

    private static final int REQUEST_PAY_PAGE = 2;

    private BlackBeanContract.BlackBeanView view;
    /**
     * Whether a V-coin order may be paid from the balance. When false such an order is refused
     * before it reaches the server.
     */
    private final boolean useBlackBean;

    public BlackBeanPresenterImpl(BlackBeanContract.BlackBeanView view, boolean useBlackBean) {
        this.view = view;
        this.useBlackBean = useBlackBean;
    }

    @Override
    public void pay(final Activity activity, final PayRequest request) {
        if (request.getPayType() == PayType.TYPE_BLACK_BEAN && !useBlackBean) {
            view.onRequestOrderFailure("V币支付不可用");
            return;
        }
        ApiService.getInstance().createOrder(request, new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                JSONObject order;
                try {
                    order = new JSONObject(data);
                } catch (JSONException e) {
                    if (view != null) view.onRequestOrderFailure(e.getMessage());
                    return;
                }
                if (request.getPayType() == PayType.TYPE_BLACK_BEAN) {
                    if (order.optBoolean("paid")) {
                        AccountManager.getCurrentAccount().setBlackBeanBalanceCents(order.optLong("balance_cents"));
                        publishResult(1);
                    } else {
                        publishResult(2);
                    }
                } else {
                    if (view != null) view.hideLoading();
                    AtyMLH5.launch(activity, 2, order.optString("pay_url"));
                }
            }

            @Override
            public void onError(ApiError error) {
                if (view != null) view.onRequestOrderFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay page finishes with 1 when the user says paid and 2 when not paid.
        if (requestCode == REQUEST_PAY_PAGE && (resultCode == 1 || resultCode == 2)) {
            publishResult(resultCode);
        }
    }

    /**
     * @param code 1 paid (event 6), 2 not paid (event 7)
     */
    private void publishResult(int code) {
        if (code == 1) {
            EventPublisher.instance().publish(6, "支付成功");
        } else {
            EventPublisher.instance().publish(7, "支付未完成");
        }
        if (view != null) {
            view.hideLoading();
            view.onPayResult(code);
        }
    }

    @Override
    public void detach(BlackBeanContract.BlackBeanView view) {
        if (this.view == view) {
            this.view = null;
        }
    }
}
