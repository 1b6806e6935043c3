/*
 * Keeps locally saved login accounts and per-user flags in preferences through PrefUtil. Accounts
 * are stored as two JSON array strings, one under KEY_LAST_ACCOUNT_JSON and one under
 * KEY_HISTORY_ACCOUNT_LIST_JSON. Saving rewrites each array with the current account moved to the
 * end, and the readers walk the arrays backwards so the newest account comes first. The remaining
 * methods read and set boolean flags whose keys end in a user id, an account name or a role id. A
 * single instance is built in the static block and returned by getInstance.
 */
package com.talvinix.vvsdk.antiaddiction;

import android.os.Build;
import android.text.TextUtils;

import com.lanrinex.nanobox.utils.EncryptUtils;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.PrefUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存登录账号信息,即最后一次登录及历史登录的账号信息
 */
public class LoginAccountStore {

    /**
     * Assigned by the static block at the end of the class, so getInstance returns it as soon as
     * the class is loaded.
     */
    private static LoginAccountStore instance;

    public static LoginAccountStore getInstance() {
        return instance;
    }

    private LoginAccountStore() {

    }


    /**
     * Drops entries whose account equals the given account's. On API 19 and up it uses
     * JSONArray.remove; below that it uses a rebuilt copy from removeItemAt. Invalid JSON, or an
     * entry without an account key, throws JSONException to the caller.
     */
    private String removeAccount(Account account, String jsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (item.getString("account").equals(account.getAccount())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    jsonArray.remove(i);
                } else {
                    jsonArray = removeItemAt(jsonArray, i);
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Returns a new array with every element except the one at pos, in order; for example, [a,b,c]
     * with pos 1 gives [a,c]. A negative pos, or one beyond the length, yields an empty array,
     * while pos equal to the length copies everything. Elements that are not JSON objects are
     * logged and left out.
     */
    public JSONArray removeItemAt(JSONArray jarray, int pos) {
        JSONArray result = new JSONArray();

        if (pos < 0 || pos > jarray.length()) {
            return result;
        }
        for (int i = 0; i < pos; i++) {
            try {
                result.put(jarray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = pos + 1; i < jarray.length(); i++) {
            try {
                result.put(jarray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Rewrites the array so the current account appears once, as a fresh entry at the end. Entries
     * with an empty account are dropped. A matching entry is removed but kept as hitItem to fill
     * in missing values. All other entries keep their order.
     */
    public static String addCurrentAccount(String jsonStr) throws JSONException {

        Account account = AccountManager.getCurrentAccount();
        JSONArray jsonArray = new JSONArray(jsonStr);
        List<JSONObject> jsonItems = new LinkedList<JSONObject>();
        JSONObject hitItem = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (!TextUtils.isEmpty(item.optString("account"))) {

                if (item.getString("account").equals(account.getAccount())) {
                    // 已经有该账号
                    hitItem = item;

                } else {
                    jsonItems.add(item);
                }


            }

        }

        JSONObject newItem = new JSONObject();
        DebugLog.debug("save loginAccount:" + account.toString());
        newItem.put("account", account.getAccount());
        // There are three cases. An empty password with a saved entry reuses the saved value and
        // its MD5 flag. A plain password is hashed with MD5 and flagged. A password already marked
        // as MD5 is stored unchanged. An empty password with no saved entry is also stored
        // unchanged.
        String password = account.getPassword();
        boolean passwordIsMd5 = account.isPasswordMd5();
        // token登录(自动登录、拉起登录)不带密码:保留已保存的密码,账号列表仍可用它登录
        if (TextUtils.isEmpty(password) && null != hitItem) {
            password = hitItem.optString("password");
            passwordIsMd5 = hitItem.optBoolean("password_is_md5");
        } else if (!passwordIsMd5 && !TextUtils.isEmpty(password)) {
            // 密码只以MD5保存
            password = EncryptUtils.md5(password);
            passwordIsMd5 = true;
        }
        newItem.put("password", password);
        newItem.put("password_is_md5", passwordIsMd5);
        String serverName = account.getServerName();
        // A missing server name likewise falls back to the saved entry's value.
        if (TextUtils.isEmpty(serverName) && null != hitItem) {
            serverName = hitItem.optString("serverName");
        }
        newItem.put("serverName", serverName);
        // The login time always comes from the current account, never from the saved entry.
        newItem.put("accountLastLoginTime", account.getLastLoginTime());
        jsonItems.add(newItem);

        // Copies the list by index, so the new entry, added last, sits at the highest index, which
        // the readers return first.
        JSONArray array = new JSONArray();

        for (int i = 0; i < jsonItems.size(); i++) {
            array.put(i, jsonItems.get(i));
        }

        return array.toString();
    }

    /**
     * Blanks the saved password for the named account in both stored lists. Each list has its own
     * try block, so bad JSON in one list does not stop the other.
     */
    public static void clearSavedPassword(String account) {
        String jsonStr = PrefUtil.get("KEY_LAST_ACCOUNT_JSON", "[]");
        try {
            PrefUtil.put("KEY_LAST_ACCOUNT_JSON", clearPasswordInJson(account, jsonStr));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonStr = PrefUtil.get("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        try {
            PrefUtil.put("KEY_HISTORY_ACCOUNT_LIST_JSON", clearPasswordInJson(account, jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first entry with a matching account is changed. Putting null removes the password
     * key, so a later optString read returns an empty string, and the MD5 flag is reset to false.
     */
    private static String clearPasswordInJson(String account, String jsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStr);

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject item = jsonArray.getJSONObject(i);
            if (!TextUtils.isEmpty(item.optString("account")) && item.getString("account").equals(account)) {
                // 已经有该账号
                item.put("password", null);
                item.put("password_is_md5", false);
                break;
            }

        }

        return jsonArray.toString();
    }

    /**
     * Only accounts whose login type is "mobile" are saved. Both lists go through
     * addCurrentAccount, and a parse failure leaves that list unchanged without stopping the
     * other.
     */
    public void saveCurrentAccount() {
        if (!"mobile".equals(AccountManager.getCurrentAccount().getLoginType()))
            return;
        String jsonStr = PrefUtil.get("KEY_LAST_ACCOUNT_JSON", "[]");

        try {
            jsonStr = addCurrentAccount(jsonStr);
            DebugLog.debug("recentlyLoginAccount json updated");
            PrefUtil.put("KEY_LAST_ACCOUNT_JSON", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonStr = PrefUtil.get("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        try {
            jsonStr = addCurrentAccount(jsonStr);
            DebugLog.debug("history json updated");
            PrefUtil.put("KEY_HISTORY_ACCOUNT_LIST_JSON", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the account only from the last-account list; the history list is left unchanged.
     */
    public void removeLastAccount(Account account) {
        String jsonStr = PrefUtil.get("KEY_LAST_ACCOUNT_JSON", "[]");
        try {
            jsonStr = removeAccount(account, jsonStr);
            PrefUtil.put("KEY_LAST_ACCOUNT_JSON", jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Account objects newest first by reading the array from its end, and skips entries
     * that have no account name. On a parse error, it returns the accounts read so far.
     */
    public List<Account> getHistoryAccounts() {
        List<Account> accountList = new ArrayList<Account>();
        String jsonStr = PrefUtil.get("KEY_HISTORY_ACCOUNT_LIST_JSON", "[]");
        DebugLog.debug("history list loading");
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject item = jsonArray.getJSONObject(i);
                Account account = new Account();
                String accountName = item.optString("account");
                if (!TextUtils.isEmpty(accountName)) {
                    account.setAccount(accountName);
                    account.setPasswordMd5(item.optBoolean("password_is_md5"));
                    account.setPassword(item.optString("password"));
                    account.setServerName(item.optString("serverName"));
                    account.setLastLoginTime(item.optLong("accountLastLoginTime"));
                    accountList.add(account);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountList;

    }

    /**
     * Works like getHistoryAccounts but over the last-account list, and does not set the login
     * time.
     */
    public List<Account> getLastAccounts() {
        List<Account> accountList = new ArrayList<Account>();

        String jsonStr = PrefUtil.get("KEY_LAST_ACCOUNT_JSON", "[]");
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject item = jsonArray.getJSONObject(i);
                Account account = new Account();
                String accountName = item.optString("account");
                if (!TextUtils.isEmpty(accountName)) {
                    account.setAccount(accountName);
                    account.setPasswordMd5(item.optBoolean("password_is_md5"));
                    account.setPassword(item.optString("password"));
                    account.setServerName(item.optString("serverName"));
                    accountList.add(account);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountList;
    }

    /**
     * Per-user flag keyed by the current user id; isBindPhoneTipShown returns false until this is
     * called.
     */
    public void setBindPhoneTipShown() {
        PrefUtil.put("KEY_BIND_PHONE_TIP_" + AccountManager.getCurrentAccount().getUserId(), true);
    }

    public boolean isBindPhoneTipShown() {
        return PrefUtil.get("KEY_BIND_PHONE_TIP_" + AccountManager.getCurrentAccount().getUserId(), false);
    }

    /**
     * Same per-user pattern as the bind-phone flag, under its own key prefix.
     */
    public boolean isBindCertificationTipShown() {
        return PrefUtil.get("KEY_BIND_CERTIFICATION_TIP_" + AccountManager.getCurrentAccount().getUserId(), false);
    }

    public void setBindCertificationTipShown() {
        PrefUtil.put("KEY_BIND_CERTIFICATION_TIP_" + AccountManager.getCurrentAccount().getUserId(), true);
    }

    /**
     * A single device-wide flag, not tied to any user.
     */
    public void setDeviceInfoCollected() {
        PrefUtil.put("KEY_HAS_COLLECT_DEVICE_INFO", true);
    }

    public boolean isDeviceInfoCollected() {
        return PrefUtil.get("KEY_HAS_COLLECT_DEVICE_INFO", false);
    }

    /**
     * Stored only when there is a current account and AccountManager reports it ready for game.
     * The key uses the account name, not the user id, matching the argument isAutoLogin takes.
     */
    public void setAutoLogin(boolean autoLogin) {

        Account account = AccountManager.getCurrentAccount();
        if (account != null && AccountManager.isReadyForGame()) {
            String key = "KEY_AUTO_LOGIN_" + account.getAccount();
            Logger.debug("key: " + key + " --->" + autoLogin);
            PrefUtil.put(key, autoLogin);
        }
    }


    public boolean isAutoLogin(String account) {
        return PrefUtil.get("KEY_AUTO_LOGIN_" + account, false);
    }

    public boolean isNoticeAlreadyPopup(String userId) {
        return PrefUtil.get("KEY_NOTICE_ALREADY_POPUP_" + userId, false);
    }

    public void setNoticeAlreadyPopup(String userId) {
        PrefUtil.put("KEY_NOTICE_ALREADY_POPUP_" + userId, true);
    }

    /**
     * Defaults to true, so permission is assumed until disableTipWindowPermission writes false.
     */
    public boolean isTipWindowPermission() {
        boolean hasPermission = PrefUtil.get("KEY_TIP_WINDOW_PERMISSION", true);
        Logger.debug("KEY_TIP_WINDOW_PERMISSION: " + hasPermission);
        return hasPermission;
    }

    public void disableTipWindowPermission() {
        PrefUtil.put("KEY_TIP_WINDOW_PERMISSION", false);
    }

    /**
     * Skipped when the user id or role id is empty. isRoleCreateSuccess builds the same key
     * without that check, so for an empty id it reads a key this method never writes.
     */
    public void setRoleCreateSuccess(String roleId) {
        if (TextUtils.isEmpty(AccountManager.getCurrentAccount().getUserId()) || TextUtils.isEmpty(roleId))
            return;
        PrefUtil.put("KEY_ROLE_CREATE_SUCCESS_" + AccountManager.getCurrentAccount().getUserId() + "_" + roleId, true);
    }

    public boolean isRoleCreateSuccess(String roleId) {
        return PrefUtil.get("KEY_ROLE_CREATE_SUCCESS_" + AccountManager.getCurrentAccount().getUserId() + "_" + roleId, false);
    }

    static {
        // Creates the single instance when the class is loaded.
        instance = new LoginAccountStore();
    }
}
