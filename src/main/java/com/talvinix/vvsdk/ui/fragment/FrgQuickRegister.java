/*
 * Asks the server to make an account as soon as the screen opens, shows the account and password
 * it made so the user can note them, and logs that account in when the user goes on. The made
 * account is kept for later visits of the screen, so going back and forth does not make another.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键注册页
 */

public class FrgQuickRegister extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Built with this fragment; the enter button hands it the kept server answer and account to
     * finish the login.
     */
    private LoginPresenter presenter = new LoginPresenter(this);

    private TextView backButton;
    private TextView accountView;
    private TextView passwordView;
    private Button enterButton;

    /**
     * The server's answer for the made account, and the account and password read from it.
     */
    private String accountJson;
    /**
     * Written just before accountJson, which is set last. A non-null accountJson therefore means
     * this holds the parsed account.
     */
    private LoginInfo loginInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "ml_frg_quick_register"), container, false);
        backButton = view.findViewById(ResUtil.getId("tv_back"));
        accountView = view.findViewById(ResUtil.getId("tv_quickAccount"));
        passwordView = view.findViewById(ResUtil.getId("tv_quickPassword"));
        errorView = view.findViewById(ResUtil.getId("tv_error"));
        enterButton = view.findViewById(ResUtil.getId("btn_enterGame"));
        backButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        // With an account already kept on this fragment instance, making the view again shows it
        // instead of asking the server for another. Otherwise enter stays off until the answer
        // arrives.
        if (accountJson == null) {
            enterButton.setEnabled(false);
            quickRegister();
        } else {
            showAccount();
        }
        return view;
    }

    private void quickRegister() {
        ApiService.getInstance().quickRegister(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                try {
                    // optString returns empty text for a missing key, so only an answer that is
                    // not a JSON object reaches the catch.
                    JSONObject json = new JSONObject(data);
                    loginInfo = new LoginInfo();
                    loginInfo.setAccount(json.optString("account"));
                    loginInfo.setPassword(json.optString("password"));
                    // Set after the fields. A failed parse leaves it null, so the next view
                    // creation registers again.
                    accountJson = data;
                    showAccount();
                } catch (JSONException e) {
                    // -1 is the code for an answer that could not be read.
                    onLoginError(-1, e.getMessage());
                }
            }

            @Override
            public void onError(ApiError error) {
                // The server's own code and message go to the same path as a failed login.
                onLoginError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    private void showAccount() {
        accountView.setText(ResUtil.getFormattedString("ml_format_quick_account", loginInfo.getAccount()));
        passwordView.setText(ResUtil.getFormattedString("ml_format_quick_password", loginInfo.getPassword()));
        // The account is known from here on, so enter can log it in.
        enterButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ((AtyLoginRegister) getActivity()).getNavigator().onBack();
        } else if (v == enterButton) {
            // Turned off so a second tap cannot start another login while this one runs;
            // onLoginError turns it back on.
            enterButton.setEnabled(false);
            presenter.finishLogin(accountJson, loginInfo);
        }
    }

    @Override
    public void onLoginError(int code, String message) {
        showError(message);
        // Turned back on only when there is an account to log in with. A failed login keeps the
        // made account for a retry; a failed quick register leaves enter off.
        enterButton.setEnabled(accountJson != null);
    }

    @Override
    protected View actionView() {
        // The enter button is given to the base class as this screen's action view.
        return enterButton;
    }
}
