/*
 * Sends account, role, pay and notice calls to the account server and hands each answer to a
 * listener. Each public method builds its own parameters and passes them to post. post adds the
 * GameConfig values, the current account's session token and a timestamp, signs the sorted set
 * with the app key, and posts it to host + "Api/" + action on a worker thread. Hosts are tried in
 * hostList order until one gives a non-empty answer. That answer is unwrapped from its code/data
 * envelope and delivered on the UI thread, and an empty hostList makes every call end in the
 * network error.
 */
package com.talvinix.vvsdk.net;

import com.lanrinex.nanobox.utils.EncryptUtils;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.callback.ConfigCallback;
import com.talvinix.vvsdk.net.request.InitRequest;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.net.request.PayRequest;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 账号服务器接口: 表单POST到 host + "Api/" + action, 依次尝试hostList中的地址.
 * 请求在工作线程执行, 回调均在主线程.
 */
public class ApiService {

    /**
     * Base URLs tried in list order; "Api/" + action is appended with no separator, so each base
     * should end with a slash. Each post copies the list, so an edit affects only later calls.
     */
    public static List<String> hostList = new ArrayList<>();

    private static final ApiService instance = new ApiService();

    public static ApiService getInstance() {
        return instance;
    }

    private ApiService() {
    }

    /**
     * 初始化, 获取配置
     */
    public void request(InitRequest request, final ConfigCallback callback) {
        post("init", request.toParams(), new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String data) {
                // The init data text goes to the config callback, which parses it itself; request
                // errors pass straight to its fail.
                callback.deliver(data);
            }

            @Override
            public void onError(ApiError error) {
                callback.fail(error);
            }
        });
    }

    /**
     * 登出, 结束请求中的会话
     */
    public void request(LoginRequest request, WeiboCallback.Listener listener) {
        Map<String, String> params = new HashMap<>();
        // post puts action parameters last, so this token replaces the current account's token for
        // the logout call.
        params.put("session_token", request.getSessionToken());
        post("logout", params, listener);
    }

    public void login(String account, String password, boolean passwordIsMd5, WeiboCallback.Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("password_is_md5", String.valueOf(passwordIsMd5));
        post("login", params, listener);
    }

    public void tokenLogin(String account, String token, String sessionKey, WeiboCallback.Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("token", token);
        params.put("session_key", sessionKey);
        post("token_login", params, listener);
    }

    public void register(String account, String password, WeiboCallback.Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        post("register", params, listener);
    }

    public void quickRegister(WeiboCallback.Listener listener) {
        post("quick_register", new HashMap<String, String>(), listener);
    }

    public void realName(String realName, String idNumber, WeiboCallback.Listener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        post("real_name", params, listener);
    }

    /**
     * 上报角色数据, 不关心结果
     */
    public void submitRole(UserExtraData data) {
        Map<String, String> params = new HashMap<>();
        params.put("data_type", String.valueOf(data.getDataType()));
        params.put("server_id", data.getServerID());
        params.put("server_name", data.getServerName());
        params.put("role_id", data.getRoleID());
        params.put("role_name", data.getRoleName());
        params.put("role_level", data.getRoleLevel());
        params.put("role_create_time", data.getRoleCreateTime());
        params.put("role_level_up_time", data.getRoleLevelUpTime());
        params.put("money_num", data.getMoneyNum());
        params.put("vip", data.getVip());
        // With a null listener post delivers nothing, so the answer and any error are dropped.
        post("submit_role", params, null);
    }

    /**
     * V币余额: {"balance_cents":N}
     */
    public void queryBalance(WeiboCallback.Listener listener) {
        post("balance", new HashMap<String, String>(), listener);
    }

    /**
     * 下单: {"order_no","pay_url","paid","balance_cents"}
     */
    public void createOrder(PayRequest request, WeiboCallback.Listener listener) {
        post("order", request.toParams(), listener);
    }

    public void getNotices(WeiboCallback.Listener listener) {
        post("notices", new HashMap<String, String>(), listener);
    }

    public void getGifts(WeiboCallback.Listener listener) {
        post("gifts", new HashMap<String, String>(), listener);
    }

    public void getServiceUnread(WeiboCallback.Listener listener) {
        post("service_unread", new HashMap<String, String>(), listener);
    }

    public void markServiceRead(WeiboCallback.Listener listener) {
        post("service_read", new HashMap<String, String>(), listener);
    }

    /**
     * 上报事件, 不关心结果
     */
    public void report(String event, Map<String, String> params) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        // Put after the caller's map, so an "event" key in params is replaced by the event
        // argument.
        all.put("event", event);
        post("report", all, null);
    }

    /**
     * 加上公共参数和签名, 在工作线程请求, 在主线程回调listener(可为null)
     */
    private void post(final String action, Map<String, String> actionParams, final WeiboCallback.Listener listener) {
        // A TreeMap keeps keys in ascending order, which fixes the order of pairs in the signature
        // text.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", GameConfig.getAppId());
        params.put("sc_id", GameConfig.getScId());
        params.put("mc_id", GameConfig.getMcId());
        params.put("platform_id", GameConfig.getPlatformId());
        Account account = AccountManager.getCurrentAccount();
        if (account != null) {
            params.put("session_token", account.getSessionToken());
        }
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Action parameters override any common key of the same name, such as logout's
        // session_token.
        params.putAll(actionParams);
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null and empty values are left out of the signature text but are still posted;
            // app_id=7, sc_id="" and time=100 give "app_id=7&time=100&key=" followed by the app
            // key.
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                signText.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        signText.append("key=").append(GameConfig.getAppKey());
        // Computed before sign is added, so the signature covers every other parameter that has a
        // value.
        params.put("sign", EncryptUtils.md5(signText.toString()));
        // A snapshot for the worker thread, so changes to hostList after this call do not alter
        // this request.
        final List<String> hosts = new ArrayList<>(hostList);
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                for (String host : hosts) {
                    if (host == null || host.trim().isEmpty()) {
                        continue;
                    }
                    // an empty answer is a failed post: the next host is tried
                    String answer = NaNoHttpUtils.httpPost(host + "Api/" + action, params);
                    if (!answer.isEmpty()) {
                        body = answer;
                        break;
                    }
                }
                ApiError error = null;
                String data = null;
                // Reached when hostList was empty, held only blank hosts, or every host gave an
                // empty answer.
                if (body == null) {
                    error = new ApiError(-1, "网络连接失败,请检查网络");
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        int code = json.getInt("code");
                        // Code 0 is success; any other code becomes an ApiError with the server's
                        // msg, or "" when msg is absent.
                        if (code == 0) {
                            JSONObject dataJson = json.optJSONObject("data");
                            // A success without a data object still reports "{}", so onSuccess
                            // never gets null.
                            data = dataJson == null ? "{}" : dataJson.toString();
                        } else {
                            error = new ApiError(code, json.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // Covers a body that is not JSON or has no integer code.
                        error = new ApiError(-2, "数据解析失败");
                    }
                }
                if (listener != null) {
                    deliver(listener, data, error);
                }
            }
        });
    }

    private void deliver(final WeiboCallback.Listener listener, final String data, final ApiError error) {
        // Listeners run on the UI thread, and exactly one of onSuccess or onError is called for
        // each post that has a listener.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onSuccess(data);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
