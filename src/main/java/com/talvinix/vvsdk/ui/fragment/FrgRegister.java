/*
 * Registers a new account with the account and password typed in; the account the server makes
 * is then logged in. Both fields are needed before anything is sent. A refusal (such as a taken
 * account) shows the server's message on the screen.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 注册页
 */

public class FrgRegister extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Built with this fragment; after a successful register it logs in with the server answer and
     * the typed account.
     */
    private LoginPresenter presenter = new LoginPresenter(this);

    private TextView backButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button registerButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "ml_frg_register"), container, false);
        backButton = view.findViewById(ResUtil.getId("tv_back"));
        accountEdit = view.findViewById(ResUtil.getId("et_account"));
        passwordEdit = view.findViewById(ResUtil.getId("et_password"));
        errorView = view.findViewById(ResUtil.getId("tv_error"));
        registerButton = view.findViewById(ResUtil.getId("btn_register"));
        backButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ((AtyLoginRegister) getActivity()).getNavigator().onBack();
        } else if (v == registerButton) {
            register();
        }
    }

    private void register() {
        // The account is trimmed but the password is not, so spaces in a password are kept as
        // typed.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Both fields are checked before anything is sent; empty input only shows the message.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError("请输入账号和密码");
            return;
        }
        // Final so the callback below can use it. It holds the typed account and password, not
        // values read from the answer.
        final LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(account);
        loginInfo.setPassword(password);
        // Hides a message left from an earlier attempt before the new request starts.
        errorView.setVisibility(View.GONE);
        // Kept off while the request runs so repeated taps do not register twice.
        registerButton.setEnabled(false);
        ApiService.getInstance().register(account, password, new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                // The raw server answer goes to the presenter together with the typed account.
                presenter.finishLogin(data, loginInfo);
            }

            @Override
            public void onError(ApiError error) {
                // The server's code and message, such as for a taken account, go through
                // onLoginError to the screen.
                onLoginError(error.getErrorCode(), error.getMessage());
            }
        });
    }

    @Override
    protected View actionView() {
        // The register button is given to the base class as this screen's action view.
        return registerButton;
    }
}
