/*
 * Single entry point the game calls for SDK setup, login, payment, role reporting, logout, exit,
 * permissions and the user and service centers. Before most actions it makes sure ConfigManager
 * holds a channel ConfigProvider built by PlatformFactory. That provider's flag comes from
 * defaultSdk(int) or the SQ_PLATFORM_FLAG meta string. Only then is the call handed to the SdkApi
 * implementation, often posted through ThreadUtil.runOnWorkThread. Pay, role data, logout and both
 * centers also require ConfigManager to report initialization, so initSdk must succeed first.
 */
package com.tormevex.sdk.open;

import android.app.Activity;
import android.text.TextUtils;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.core.SdkApi;
import com.talvinix.vvsdk.core.SdkFacade;
import com.talvinix.vvsdk.core.StatsReporter;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.util.MoneyFormatter;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;
import com.tormevex.sdk.channel.PlatformFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQPlatform {

    public static final int PLATFORM_VV = 0;
    public static final int PLATFORM_5UWAN = 1;
    public static final int PLATFORM_9CSY = 2;
    public static final int PLATFORM_25VS = 3;
    public static final int PLATFORM_PYWAN = 4;
    public static final int PLATFORM_83YXW = 5;
    public static final int PLATFORM_87YXW = 6;
    public static final int PLATFORM_93SY = 7;
    public static final int PLATFORM_137GAME = 8;
    public static final int PLATFORM_168 = 9;
    public static final int PLATFORM_200SY = 10;
    public static final int PLATFORM_251GAME = 11;
    public static final int PLATFORM_718YX = 12;
    public static final int PLATFORM_917YOUXI = 13;
    public static final int PLATFORM_1766YOU = 14;
    public static final int PLATFORM_1799K = 15;
    public static final int PLATFORM_5266 = 16;
    public static final int PLATFORM_8000YX = 17;
    public static final int PLATFORM_BQWAN = 18;
    public static final int PLATFORM_C2WX = 19;
    public static final int PLATFORM_JUYOU8 = 20;
    public static final int PLATFORM_339SY = 21;
    public static final int PLATFORM_153WAN = 22;
    public static final int PLATFORM_780yx = 23;
    public static final int PLATFORM_631yx = 24;

    /**
     * Stays null until a flag is applied. Once set, initSpecificPlatform(Activity) reuses it
     * instead of reading the meta string again.
     */
    private static Integer curPlatformFlag;

    private List<SDKEventReceiver> listSdkEventReceivers;
    /**
     * Created eagerly when the class loads, so both defaultSdk overloads return this one object.
     */
    private static final SQPlatform instance = new SQPlatform();
    private SdkApi sdkImpl;

    private SQPlatform() {
        listSdkEventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
        sdkImpl = new SdkFacade();
    }

    public static synchronized SQPlatform defaultSdk() {
        return instance;
    }

    /**
     * Installs a provider only if ConfigManager has none yet, so the first flag wins. Calling
     * defaultSdk(7) and then defaultSdk(4) keeps the Sy93Platform provider.
     */
    public static synchronized SQPlatform defaultSdk(int platformFlag) {
        initSpecificPlatform(platformFlag);
        return instance;
    }

    public static Integer getCurPlatformFlag() {
        return curPlatformFlag;
    }

    /**
     * curPlatformFlag is stored even if PlatformFactory returned null for an unknown flag.
     * initSpecificPlatform(Activity) then reuses that stored flag in place of the meta string.
     */
    private static void initSpecificPlatform(int platformFlag) {
        if (ConfigManager.getPlatform() == null) {
            ConfigManager.setPlatform(PlatformFactory.createPlatform(platformFlag));
            curPlatformFlag = platformFlag;
        }
    }

    /**
     * Returns true when a provider already exists or one can be built. Returns false when the meta
     * string is missing or the factory yields null.
     */
    private static boolean initSpecificPlatform(Activity activity) {
        //如果ConfigManager已经存在一个platform实例了，则不再初始化。
        if (ConfigManager.getPlatform() == null) {
            int flag;
            if(curPlatformFlag != null) {
                flag = curPlatformFlag;
            } else {
                AppContext.init(activity);
                String metaFlag = MoneyFormatter.getMetaString(activity, "SQ_PLATFORM_FLAG");
                if (TextUtils.isEmpty(metaFlag)) {
                    ToastUtil.showToast("SQ_PLATFORM_FLAG没有配置!!!");
                    return false;
                } else {
                    // Integer.valueOf throws NumberFormatException for text such as "abc", and the
                    // exception escapes to the public caller. A value like "18" becomes flag 18
                    // and is stored for later calls.
                    flag = Integer.valueOf(metaFlag);
                    curPlatformFlag = flag;
                }
            }
            ConfigManager.setPlatform(PlatformFactory.createPlatform(flag));
            // Checked again because an unmatched flag makes the factory return null. For example,
            // a meta value of "99" ends here with false, and the caller then does nothing.
            if(ConfigManager.getPlatform() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 添加广播接收器，以自定义接收SDK事件
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        // A null receiver is ignored, and attach runs after the receiver is listed. Registering
        // the same receiver twice lists it twice and attaches it twice.
        if (null != receiver) {
            listSdkEventReceivers.add(receiver);
            receiver.attach();
        }
    }

    /**
     * List.remove drops only the first matching entry. detach is called whether or not the
     * receiver was found.
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (null != receiver) {
            listSdkEventReceivers.remove(receiver);
            receiver.detach();
        }
    }

    /**
     * 游戏初始化SDK入口。
     */
    public void initSdk(final Activity activity, SDKParams sdkParams) {
        if(isActivityNotNull(activity) && initSpecificPlatform(activity)) {
            sdkImpl.init(activity, sdkParams);
        }
    }

    /**
     * 游戏调用sdk登录
     */
    public void login(final Activity activity, final SDKParams sdkParams) {
        // Login needs no prior initialization. The work is posted to a worker thread, so this
        // method returns at once.
        if(isActivityNotNull(activity) && initSpecificPlatform(activity)) {
            ThreadUtil.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    sdkImpl.login(activity, new SDKParams(sdkParams));
                }
            });
        }
    }

    /**
     * 游戏调用SDK支付。
     * @param sdkParams 支付所需的参数，不能为空。
     */
    public void pay(final Activity activity, final SDKParams sdkParams) {
        // hasInit is checked before the params. Before initialization, null params return quietly;
        // after it, null or empty params throw IllegalArgumentException.
        if (isActivityNotNull(activity) && hasInit()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("");
            }

            // Platform resolution comes after the argument check, so bad params throw even when no
            // platform could be resolved.
            if (initSpecificPlatform(activity)) {
                ThreadUtil.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkImpl.pay(activity, new SDKParams(sdkParams));
                    }
                });
            }
        }
    }

    /**
     * 上报游戏角色扩展数据。
     * @param sdkParams 不能为空。
     */
    public void submitRoleData(final Activity activity, SDKParams sdkParams) {
        if (isActivityNotNull(activity) && hasInit()) {
            if (sdkParams == null || sdkParams.isEmpty()) {
                throw new IllegalArgumentException("");
            }

            if (initSpecificPlatform(activity)) {
                sdkImpl.submitRoleData(activity, new SDKParams(sdkParams));
            }
        }
    }

    /**
     * 游戏登出，执行一些SDK操作。
     */
    public void logout(final Activity activity, final SDKParams sdkParams) {
        // The checks short-circuit left to right, so initSpecificPlatform is not reached before
        // initialization.
        if (isActivityNotNull(activity) && hasInit() && initSpecificPlatform(activity)) {
            ThreadUtil.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    sdkImpl.logout(activity, new SDKParams(sdkParams));
                }
            });
            // This runs on the calling thread right after the task is posted, so the stats event
            // may be recorded before sdkImpl.logout executes.
            StatsReporter.getInstance().onLogout();
        }
    }

    /**
     * 游戏调用SDK退出。
     */
    public void exit(final Activity activity, final SDKParams sdkParams) {
        if(isActivityNotNull(activity) && initSpecificPlatform(activity)) {
            ThreadUtil.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    sdkImpl.exit(activity, new SDKParams(sdkParams));
                }
            });
        }
    }

    /**
     * 请求SDK权限。
     */
    public void requestSDKPermission(final Activity activity) {
        if(initSpecificPlatform(activity)) {
            ThreadUtil.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    sdkImpl.onResume(activity);
                }
            });
        }
    }

    /**
     * 游戏打开个人中心(用户中心)。
     */
    public void showUserCenter(final Activity activity) {
        // Checks run in order: activity, initialization, login, then platform. Each failing step
        // stops the call. A platform failure is silent unless the flag is missing.
        if (isActivityNotNull(activity)) {
            if (!hasInit()) {
                ToastUtil.showLongToast("SDK未初始化完成!");
            } else if (!AccountManager.isLoggedIn()) {
                ToastUtil.showLongToast("");
            } else {
                if (initSpecificPlatform(activity)) {
                    AppContext.init(activity);
                    ThreadUtil.runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            AtyUserCenter.start(activity);
                            StatsReporter.getInstance().onUserCenterOpened();
                        }
                    });
                }
            }
        }
    }

    /**
     * 游戏打开客服中心。
     */
    public void showServiceCenter(final Activity activity) {
        if (isActivityNotNull(activity)) {
            if (!hasInit()) {
                ToastUtil.showLongToast("SDK未初始化完成!");
            } else if (!AccountManager.isLoggedIn()) {
                ToastUtil.showLongToast("");
            } else if (initSpecificPlatform(activity)) {
                AppContext.init(activity);
                ThreadUtil.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        // ConfigManager.getServiceUrl is read when the task runs, not when this
                        // method is called.
                        AtyMLH5.launch(activity, 4, ConfigManager.getServiceUrl());
                    }
                });
            }
        }
    }

    /**
     * 申请权限回调
     */
    public void onRequestPermissionResult(final Activity activity, final int requestCode, final String[] permissions,
            final int[] grantResults) {
        // Forwarded with no activity, initialization or platform check.
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                sdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        });
    }

    /**
     * Every public method that takes an activity runs this first, except requestSDKPermission and
     * onRequestPermissionResult.
     */
    private boolean isActivityNotNull(Activity activity) {
        boolean result = true;
        if (activity == null) {
            ToastUtil.showToast("");
            result = false;
        }
        return result;
    }

    private boolean hasInit() {
        return ConfigManager.isInitialized();
    }

}
