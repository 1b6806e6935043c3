/*
 * Holds the logged-in account in one static field and runs what follows a login or a logout.
 * onLoginSuccess stamps and installs the account, resets the per-login flags in ConfigManager,
 * stores the account and tells the game. It also closes login pages and starts the anti-addiction
 * monitor, the gift load, the support-message polling and the floating button; clearSession undoes
 * the session side. A last-bound record in preferences allows a later token login, and the
 * real-name dialog keeps reopening until the server accepts a name and ID number.
 */
package com.talvinix.vvsdk.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvinix.vvsdk.antiaddiction.AntiAddictionDbHelper;
import com.talvinix.vvsdk.antiaddiction.AntiAddictionManager;
import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.flow.FlowController;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.PrefUtil;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 当前登录账号及登录、登出、实名认证
 */
public class AccountManager {

    /**
     * Preferences key for the JSON written by prepareMobileLogin and read back by getLastAccount.
     */
    private static final String KEY_LAST_BOUND_ACCOUNT = "KEY_LAST_BOUND_ACCOUNT";

    /**
     * Null means logged out; volatile so a replacement made on one thread is seen by any other
     * thread that reads it.
     */
    private static volatile Account currentAccount;

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    public static boolean isLoggedIn() {
        return currentAccount != null;
    }

    /**
     * 当前账号是否已成年(成年账号不做防沉迷提醒)
     */
    public static boolean isAdult() {
        // Reads the field once, so the null check and the call use the same account even if a
        // logout clears it in between.
        Account account = currentAccount;
        return account != null && account.isAdult();
    }

    /**
     * 已登录并已提交角色
     */
    public static boolean isReadyForGame() {
        return isLoggedIn() && ConfigManager.isRoleSubmitted();
    }

    /**
     * 保存当前账号为最后绑定的账号,下次登录时自动登录
     */
    public static void prepareMobileLogin() {
        // Needs a logged-in account. If JSON building fails, only a stack trace is printed and any
        // record saved earlier stays in place.
        Account account = currentAccount;
        JSONObject json = new JSONObject();
        try {
            json.put("account", account.getAccount());
            json.put("token", account.getToken());
            json.put("session_key", account.getSessionKey());
            json.put("user_id", account.getUserId());
            PrefUtil.put(KEY_LAST_BOUND_ACCOUNT, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasLastAccountBound() {
        return getLastAccount() != null;
    }

    public static Account getLastAccount() {
        // An empty default means nothing was saved; fields missing from a saved record come back
        // from optString as empty strings, not null.
        String saved = PrefUtil.get(KEY_LAST_BOUND_ACCOUNT, "");
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            Account account = new Account();
            account.setAccount(json.optString("account"));
            // 自动登录以登录账号作为用户名
            account.setUsername(json.optString("account"));
            account.setToken(json.optString("token"));
            account.setSessionKey(json.optString("session_key"));
            account.setUserId(json.optString("user_id"));
            return account;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 登录成功:保存账号,通知游戏,关闭登录页,开始防沉迷计时,显示悬浮按钮
     */
    public static void onLoginSuccess(Account account) {
        // The account must be current before publishLoginSuccess, which reads the sid back through
        // getCurrentAccount; the role flag is reset so isReadyForGame stays false until this login
        // submits a role.
        account.setLoginType("mobile");
        account.setLastLoginTime(System.currentTimeMillis());
        currentAccount = account;
        ConfigManager.setRoleSubmitted(false);
        ConfigManager.setSwitchingAccount(false);
        ConfigManager.setAutoLogin(false);
        LoginAccountStore.getInstance().saveCurrentAccount();
        LoginEvents.publishLoginSuccess();
        // Finished login pages report isFinishing, so the liveActivity call below skips them and
        // the floating button goes on the page underneath.
        for (Activity activity : ActivityTracker.getInstance().getActivities()) {
            if (activity instanceof AtyLoginRegister) {
                activity.finish();
            }
        }
        new AntiAddictionManager(new AntiAddictionDbHelper(AppContext.getAppContext(), null)).startMonitor();
        GiftManager.loadGifts(null);
        ServiceRedDot.startTimerQuery();
        FlowController.getInstance().showFlow(liveActivity());
    }

    /**
     * 登出:通知服务器结束会话,清除当前账号,移除悬浮按钮,通知游戏
     */
    public static void logout(final WeiboCallback.Listener listener) {
        // Needs a logged-in account, because the session token is read before the request is sent.
        LoginRequest request = new LoginRequest();
        request.setSessionToken(currentAccount.getSessionToken());
        ApiService.getInstance().request(request, new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String response) {
                // The session is cleared before the caller's listener runs, so the listener
                // already sees isLoggedIn() as false.
                clearSession();
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                // 服务器登出失败时本地同样登出
                Logger.e("logout: " + apiError.getMessage());
                clearSession();
                if (listener != null) {
                    listener.onError(apiError);
                }
            }
        });
    }

    private static void clearSession() {
        // Polling stops and the button hides before the logout event goes out, so the game's
        // handler runs with the session already gone.
        currentAccount = null;
        ServiceRedDot.stopTimerQuery();
        FlowController.getInstance().hideFlow(AppContext.getActivity());
        LoginEvents.publishLogout();
    }

    /**
     * 实名认证:输入真实姓名和身份证号
     */
    public static void showRealNameRequest() {
        // Posted to the UI thread because it builds views and a dialog, so it can be called from
        // any thread, including from submitRealName's callbacks.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = liveActivity();
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText nameEdit = new EditText(activity);
                nameEdit.setHint("真实姓名");
                nameEdit.setSingleLine(true);
                final EditText idEdit = new EditText(activity);
                idEdit.setHint("身份证号");
                idEdit.setSingleLine(true);
                layout.addView(nameEdit);
                layout.addView(idEdit);
                // The dialog can't be cancelled and has only a submit button; each submit closes
                // it, and submitRealName opens a fresh one on empty input or a server error.
                new AlertDialog.Builder(activity)
                        .setTitle("实名认证")
                        .setView(layout)
                        .setCancelable(false)
                        .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitRealName(nameEdit.getText().toString().trim(), idEdit.getText().toString().trim());
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * 最上层未在关闭的页面(登录成功后登录页正在关闭,对话框显示在游戏页上)
     */
    private static Activity liveActivity() {
        List<Activity> activities = ActivityTracker.getInstance().getActivities();
        // Walks from the end of the tracked list toward the start and returns the first activity
        // that is not finishing; if there is none, it falls back to AppContext's activity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return AppContext.getActivity();
    }

    private static void submitRealName(String name, String idNumber) {
        // The caller trims both values, so input made only of spaces counts as empty and reopens
        // the dialog after the hint.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            ToastUtil.showHint("请输入真实姓名和身份证号");
            showRealNameRequest();
            return;
        }
        ApiService.getInstance().realName(name, idNumber, new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String response) {
                // A logout may happen before the answer arrives; a null account is then skipped,
                // but the success toast still shows.
                Account account = currentAccount;
                if (account != null) {
                    account.setRealName(true);
                    // 服务器按身份证号判断是否成年
                    try {
                        // optBoolean gives false when adult is missing; a reply that is not JSON
                        // leaves the account verified but its adult flag unchanged.
                        account.setAdult(new JSONObject(response).optBoolean("adult"));
                    } catch (JSONException e) {
                        Logger.e("real name: " + e.getMessage());
                    }
                }
                ToastUtil.show("实名认证成功");
            }

            @Override
            public void onError(ApiError apiError) {
                ToastUtil.show(apiError.getMessage());
                showRealNameRequest();
            }
        });
    }
}
