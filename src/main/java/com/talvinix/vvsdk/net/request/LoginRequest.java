/*
 * Carries the session token sent to the logout action, where it overrides the current account's
 * token.
 */
package com.talvinix.vvsdk.net.request;

/**
 * 登出请求: 结束该会话
 */
public class LoginRequest {

    private String sessionToken;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
