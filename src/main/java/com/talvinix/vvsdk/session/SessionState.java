/*
 * Keeps the login data the game was launched with, so that a token login can run without the login
 * page, and records role creation for this game. restoreFromBundle stores the values, isPullLogin
 * checks them and doPullLogin uses them up. A failed attempt tells the game and opens the login
 * page.
 */
package com.talvinix.vvsdk.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.GameConfig;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏启动时带入的登录数据(拉起登录)及角色状态
 */
public class SessionState {

    private static String pullAccount;
    private static String pullToken;
    private static String pullSessionKey;

    /**
     * 保存游戏启动intent中带入的登录数据
     */
    public static void restoreFromBundle(Bundle extras) {
        // A null bundle leaves any earlier values as they were.
        if (extras == null) {
            return;
        }
        pullAccount = extras.getString("pull_account");
        pullToken = extras.getString("pull_token");
        pullSessionKey = extras.getString("pull_session_key");
    }

    public static boolean isPullLogin() {
        // Both account and token must be present; the session key may be empty.
        return !TextUtils.isEmpty(pullAccount) && !TextUtils.isEmpty(pullToken);
    }

    /**
     * 用带入的登录数据登录,数据只用一次;失败时打开登录页
     */
    public static void doPullLogin() {
        String account = pullAccount;
        String token = pullToken;
        String sessionKey = pullSessionKey;
        // The values are cleared before the request goes out, so a second call can't resend the
        // same token, and isPullLogin is false from here on.
        pullAccount = null;
        pullToken = null;
        pullSessionKey = null;
        ApiService.getInstance().tokenLogin(account, token, sessionKey, new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Unlike LoginPresenter's finishLogin, this keeps no password on the account.
                    AccountManager.onLoginSuccess(Account.fromJson(new JSONObject(response)));
                } catch (JSONException e) {
                    fail(e.getMessage());
                }
            }

            @Override
            public void onError(ApiError apiError) {
                fail(apiError.getMessage());
            }
        });
    }

    private static void fail(String msg) {
        Logger.e("pull login failed: " + msg);
        LoginEvents.publishLoginFailure(msg);
        AtyLoginRegister.start(AppContext.getActivity());
    }

    /**
     * 记录当前账号在本游戏已创建角色
     */
    public static void markRoleCreated() {
        LoginAccountStore.getInstance().setRoleCreateSuccess(GameConfig.getGameId());
    }
}
