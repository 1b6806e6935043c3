/*
 * Model of one signed-in account, built from a server reply by fromJson and then filled further
 * through setters with login type, last login time, server name and roles. It holds credentials
 * and session values, the black-bean balance in cents with a yuan view, and real-name and adult
 * flags.
 */
package com.talvinix.vvsdk.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号信息
 */
public class Account {

    private String userId;
    private String account;
    private String username;
    private String nickname;
    private String password;
    /**
     * Set only through its setter; fromJson leaves it false.
     */
    private boolean passwordMd5;
    private String token;
    private String sessionKey;
    /**
     * Read-only after fromJson, as it has no setter.
     */
    private String sessionToken;
    private String serverName;
    private String loginType;
    /**
     * Not read by fromJson; stays 0 until setLastLoginTime is called.
     */
    private long lastLoginTime;
    private long blackBeanBalanceCents;
    private boolean blackBeanDisabled;
    private boolean adult;
    private boolean realName;
    /**
     * 角色名 -> 角色id
     */
    private Map<String, String> roleMap = new HashMap<String, String>();

    /**
     * 从服务器返回的账号json创建(login/token_login/register/quick_register)
     */
    public static Account fromJson(JSONObject json) {
        Account account = new Account();
        // optString yields an empty string, not null, for a missing key, so a reply without
        // nickname leaves it "" and getDisplayName falls back to the account.
        account.userId = json.optString("user_id");
        account.account = json.optString("account");
        account.username = json.optString("username");
        account.nickname = json.optString("nickname");
        account.token = json.optString("token");
        account.sessionKey = json.optString("session_key");
        account.sessionToken = json.optString("session_token");
        // optLong yields 0 for a missing or non-numeric value, so an absent balance reads as zero
        // cents.
        account.blackBeanBalanceCents = json.optLong("balance_cents");
        // optBoolean yields false when the key is absent, so an account the reply does not flag
        // counts as enabled, not adult and not real-name verified.
        account.blackBeanDisabled = json.optBoolean("black_bean_disabled");
        account.adult = json.optBoolean("adult");
        account.realName = json.optBoolean("real_name");
        // 只有快速注册返回密码
        account.password = json.optString("password");
        return account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 登录账号名
     */
    public String getAccountName() {
        // Same value as getAccount.
        return account;
    }


    /**
     * 展示用的名称:有昵称用昵称,否则用账号
     */
    public String getDisplayName() {
        // isEmpty treats both null and "" as absent, e.g. nickname "" and account "u1001" give
        // "u1001".
        return TextUtils.isEmpty(nickname) ? account : nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordMd5() {
        return passwordMd5;
    }

    public void setPasswordMd5(boolean passwordMd5) {
        this.passwordMd5 = passwordMd5;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Map<String, String> getRoleMap() {
        // Returns the live map, so a caller's changes alter this account.
        return roleMap;
    }

    public void setRole(String roleName, String roleId) {
        // A second role with the same name replaces the earlier id.
        roleMap.put(roleName, roleId);
    }

    /**
     * 黑豆(V币)余额,单位元
     */
    public double getBlackBeanBalance() {
        // Divides by 100.0, a double, so fractions survive: 1234 cents gives 12.34, where long
        // division by 100 would give 12.
        return blackBeanBalanceCents / 100.0;
    }

    public long getBlackBeanBalanceCents() {
        return blackBeanBalanceCents;
    }

    public void setBlackBeanBalanceCents(long blackBeanBalanceCents) {
        this.blackBeanBalanceCents = blackBeanBalanceCents;
    }

    public boolean isBlackBeanDisabled() {
        return blackBeanDisabled;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        // Leaves out password, token and session values, so logging an account does not print
        // them.
        return "Account{" +
                "userId='" + userId + '\'' +
                ", account='" + account + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", serverName='" + serverName + '\'' +
                ", loginType='" + loginType + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", blackBeanBalanceCents=" + blackBeanBalanceCents +
                ", blackBeanDisabled=" + blackBeanDisabled +
                ", adult=" + adult +
                ", realName=" + realName +
                ", roles=" + roleMap +
                '}';
    }
}
