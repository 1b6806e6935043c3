/*
 * A screen of the login flow that logs in through LoginPresenter: its action view stays disabled
 * while a login runs, a refusal shows the server's message on the screen, and real-name
 * verification is asked for when the presenter says it is owed.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.contract.ThirdLoginContract;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.util.ToastUtil;

public abstract class BaseLoginFragment extends Fragment implements ThirdLoginContract.LoginListener {

    protected TextView errorView;

    /**
     * The view that starts this screen's login.
     */
    protected abstract View actionView();

    protected void showError(String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
        ToastUtil.show(message);
    }

    @Override
    public void onLoginComplete() {
        actionView().setEnabled(true);
    }

    @Override
    public long getDelay() {
        return 0L;
    }

    @Override
    public void onLoginError(int code, String message) {
        actionView().setEnabled(true);
        showError(message);
    }

    @Override
    public void onRealNameRequired() {
        AccountManager.showRealNameRequest();
    }
}
