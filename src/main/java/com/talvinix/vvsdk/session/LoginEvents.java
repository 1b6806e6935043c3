/*
 * Turns each game-facing event into one EventPublisher call, with the event number and its
 * arguments fixed here so callers don't need to know them.
 */
package com.talvinix.vvsdk.session;

import com.talvinix.vvsdk.event.EventPublisher;
import com.tormevex.sdk.open.SQPlatform;

/**
 * 向游戏发布登录、初始化、退出等事件
 */
public class LoginEvents {

    /**
     * 4 登录成功: sid(当前账号的session token), 渠道标识
     */
    public static void publishLoginSuccess() {
        // Needs a current account; AccountManager.onLoginSuccess sets it before calling this. The
        // second argument is the channel flag, sent as a string.
        EventPublisher.instance().publish(4, AccountManager.getCurrentAccount().getSessionToken(),
                String.valueOf(SQPlatform.getCurPlatformFlag()));
    }

    /**
     * 5 登录失败
     */
    public static void publishLoginFailure(String msg) {
        EventPublisher.instance().publish(5, msg);
    }

    /**
     * 2 初始化失败
     */
    public static void publishInitFailure(String msg) {
        EventPublisher.instance().publish(2, msg);
    }

    /**
     * 15 确认退出
     */
    public static void publishExitSuccess() {
        EventPublisher.instance().publish(15, "确认退出");
    }

    /**
     * 16 取消退出
     */
    public static void publishExitCancel() {
        EventPublisher.instance().publish(16, "取消退出");
    }

    /**
     * 13 已登出
     */
    public static void publishLogout() {
        // Sends the number alone, with no message.
        EventPublisher.instance().publish(13);
    }
}
