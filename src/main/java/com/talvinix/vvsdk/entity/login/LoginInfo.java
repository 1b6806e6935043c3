/*
 * Mutable holder of the credentials for one login call, handed to a login presenter, with a
 * session key and a login type alongside the account and its password or token.
 */
package com.talvinix.vvsdk.entity.login;

/**
 * 登录信息: 账号加密码, 或账号加token(自动登录)
 */
public class LoginInfo {
    private String account;
    private String password;
    /**
     * True when password already holds an MD5 hash rather than plain text.
     */
    private boolean passwordMd5;
    private String token;
    private String sessionKey;
    private String loginType;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Alias of getAccount; there is no separate user name field, so both return the same value.
     */
    public String getUserName() {
        return account;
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

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
