/*
 * Asks the server for the account's balance, stores it in cents on the current account, then
 * either tells the view to reload or hands it the error. A reply whose JSON has no numeric
 * balance_cents becomes an error with code -1, so the view gets parse failures and network
 * failures through the same method.
 */
package com.talvinix.vvsdk.presenter;

import com.talvinix.vvsdk.constant.BalanceType;
import com.talvinix.vvsdk.contract.PaymentContract;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the V-coin balance and keeps it on the current account.
 */
public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {

    private final PaymentContract.PaymentView view;

    public PaymentPresenterImpl(PaymentContract.PaymentView view) {
        this.view = view;
    }

    @Override
    public void queryBalance(BalanceType type) {
        // The server keeps one balance, the V-coin (blackBean) one.
        ApiService.getInstance().queryBalance(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                try {
                    long cents = new JSONObject(data).getLong("balance_cents");
                    // The current account must still be logged in when the answer arrives.
                    AccountManager.getCurrentAccount().setBlackBeanBalanceCents(cents);
                    view.onBalanceLoaded();
                } catch (JSONException e) {
                    view.onBalanceLoadFailed(new ApiError(-1, e.getMessage()));
                }
            }

            @Override
            public void onError(ApiError error) {
                view.onBalanceLoadFailed(error);
            }
        });
    }
}
