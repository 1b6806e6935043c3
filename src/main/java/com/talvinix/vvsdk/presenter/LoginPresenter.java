/*
 * Logs an account in on the account server: by token when the login info carries one (auto
 * login), else by account and password. A successful answer becomes the current account through
 * AccountManager; the listener then hears whether real-name verification is still owed, and that
 * the login is complete. Server errors reach the listener with the server's code and message.
 * An auto login's answer that arrives after the user chose to switch account is dropped.
 */
package com.talvinix.vvsdk.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talvinix.vvsdk.contract.ThirdLoginContract;
import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 presenter
 */
public class LoginPresenter implements ThirdLoginContract.Presenter {

    private ThirdLoginContract.LoginListener listener;
    private long startTime;

    public LoginPresenter(ThirdLoginContract.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void login(final LoginInfo loginInfo) {
        startTime = SystemClock.elapsedRealtime();
        final boolean byToken = !TextUtils.isEmpty(loginInfo.getToken());
        if (byToken) ConfigManager.setSwitchingAccount(false);
        WeiboCallback.Listener callback = new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                // The user chose to switch account while the auto login ran: its answer is dropped.
                if (byToken && ConfigManager.isSwitchingAccount()) return;
                finishLogin(data, loginInfo);
            }

            @Override
            public void onError(ApiError error) {
                if (byToken && ConfigManager.isSwitchingAccount()) return;
                listener.onLoginError(error.getErrorCode(), error.getMessage());
            }
        };
        if (byToken) {
            ApiService.getInstance().tokenLogin(loginInfo.getAccount(), loginInfo.getToken(), loginInfo.getSessionKey(), callback);
        } else {
            ApiService.getInstance().login(loginInfo.getAccount(), loginInfo.getPassword(), loginInfo.isPasswordMd5(), callback);
        }
    }

    /**
     * Makes the account json a login, register or quick register answered with the current
     * account. The password it was reached with is kept on the account, so the saved-account list
     * can offer it again.
     */
    public void finishLogin(String accountJson, LoginInfo loginInfo) {
        Account account;
        try {
            account = Account.fromJson(new JSONObject(accountJson));
        } catch (JSONException e) {
            listener.onLoginError(-1, e.getMessage());
            return;
        }
        account.setPassword(loginInfo.getPassword());
        account.setPasswordMd5(loginInfo.isPasswordMd5());
        AccountManager.onLoginSuccess(account);
        if (ConfigManager.isRealNameRequired() && !account.isRealName()) {
            listener.onRealNameRequired();
        }
        listener.onLoginComplete();
    }

    @Override
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
