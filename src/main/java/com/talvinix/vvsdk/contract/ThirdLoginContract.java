package com.talvinix.vvsdk.contract;

import com.talvinix.vvsdk.entity.login.LoginInfo;

/**
 * 登录 contract
 */
public interface ThirdLoginContract {

    interface LoginListener {
        void onLoginComplete();

        /**
         * The least time, in ms, the listener's login screen stays up.
         */
        long getDelay();

        void onLoginError(int code, String message);

        /**
         * The login went through but the account still has to be verified by real name.
         */
        void onRealNameRequired();
    }

    interface Presenter {
        void login(LoginInfo loginInfo);

        /**
         * Milliseconds since the last login call started.
         */
        long getElapsedTime();
    }
}
