/*
 * Implements the SDK's public entry points (init, login, pay, role submission, logout, exit) by
 * refreshing the shared activity context and delegating to static managers and SDK screens.
 * Initialization picks a host list by environment, resolves app credentials and channel ids with
 * SQ keys ahead of VV keys and game params, then sends one config request whose callback writes
 * server-supplied URLs, flags and ids into ConfigManager, GameConfig and SdkConfig. Login waits on
 * that state through ConfigManager.isInitialized(), and pay and logout act only for a logged-in
 * account. Several calls also report events to StatsReporter, and the params given to init are
 * kept so reinit and retryInit can repeat it.
 */
package com.talvinix.vvsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.ConfigParser;
import com.talvinix.vvsdk.net.GameConfig;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.net.callback.ConfigCallback;
import com.talvinix.vvsdk.net.request.InitRequest;
import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.net.request.LoginRequest;
import com.talvinix.vvsdk.net.response.ConfigResponse;
import com.talvinix.vvsdk.util.ActivityTracker;
import com.talvinix.vvsdk.util.ChannelUtil;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.util.LifecycleHelper;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.MoneyFormatter;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ScreenUtils;
import com.talvinix.vvsdk.util.SdkStateUtil;
import com.talvinix.vvsdk.util.StringUtil;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.open.SDKParams;
import com.talvinix.vvsdk.open.UserExtraData;
import com.talvinix.vvsdk.open.VVOrientation;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.LoginEvents;
import com.talvinix.vvsdk.session.NoticeManager;
import com.talvinix.vvsdk.session.SessionState;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyPay;
import com.talvinix.vvsdk.ui.dialog.AlertDialog;
import com.talvinix.vvsdk.ui.dialog.AlertDialogs;
import com.talvinix.vvsdk.ui.dialog.LoginProgressPopup;
import com.talvinix.vvsdk.ui.dialog.NoticeDialog;
import com.tormevex.sdk.settings.SdkConfig;

import java.util.Map;

/**
 * SDK对接接口的实现类
 */
public class SdkFacade implements SdkApi, LifecycleHelper.LoginCallback {

    /**
     * Constructed with this facade as its LoginCallback; onResume and permission results are
     * forwarded to it.
     */
    private LifecycleHelper lifecycleHelper;
    /**
     * Set only by init and read by reinit and retryInit, so those two replay whatever params the
     * last init call supplied.
     */
    private SDKParams sdkParams;

    public SdkFacade() {
        this.lifecycleHelper = new LifecycleHelper(this);
    }

    /**
     * 初始化SDK
     */
    @Override
    public synchronized void init(Activity activity, SDKParams sdkParams) {
        // The context is set before anything else so that the fallback initSdk call below, which
        // takes AppContext.getContext(), receives this activity.
        AppContext.setContext(activity);
        ActivityTracker.getInstance().track(activity);
        //对参数进行存储,用于初始化方法最终失败后再初始化.
        this.sdkParams = sdkParams;
        try {
            // The normal path only forwards to onResume; initSdk runs here directly only when
            // onResume throws.
            onResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
            initSdk(AppContext.getContext(), sdkParams);
        }
    }

    @Override
    public void onResume(Activity activity) {
        //上下文替换最新一个
        AppContext.setContext(activity);
        // AppContext is updated before delegating, so the helper and anything it triggers see the
        // newly resumed activity.
        lifecycleHelper.onResume(activity);
    }

    private void initSdk(Activity activity, SDKParams sdkParams) {
        Logger.debug("init sdk" + "  param-->" + sdkParams);
        // Session state is rebuilt from the launching intent's extras before any config is read.
        SessionState.restoreFromBundle(activity.getIntent().getExtras());
        final SdkConfig config = ConfigManager.getInstance().getSdkConfig();
        // SQ_ENVIRONMENT wins and VV_ENVIRONMENT is its fallback; because the constant is the
        // receiver of equalsIgnoreCase, a missing value (null) simply falls through to the
        // production branch.
        String env = MoneyFormatter.getConfig(activity, "SQ_ENVIRONMENT", MoneyFormatter.getConfig(activity, "VV_ENVIRONMENT"));
        if ("outer_test".equalsIgnoreCase(env)) {
            // Each branch replaces ApiService.hostList wholesale, so hosts added by a previous
            // config response are dropped on re-init; "outer_test" uses CDN hosts, "inner_test"
            // server URLs, anything else protocol hosts.
            ApiService.hostList = config.getCdnHosts();
            Logger.debug("外网测试环境");
        } else if ("inner_test".equalsIgnoreCase(env)) {
            ApiService.hostList = config.getServerUrls();
            Logger.debug("内网测试环境");
        } else {
            ApiService.hostList = config.getProtocolHosts();
            Logger.debug("外网正式环境");
        }
        SDKParams param = new SDKParams(sdkParams);
        // The default GameParamInfo means the getters below work even when the caller passed no
        // "gameParams" entry.
        final GameParamInfo gameParamInfo = param.get("gameParams", new GameParamInfo());

        // appId和appKey兼容处理:先取SQ的参数,取不到则取VV的参数,依然没有就使用入参的参数
        String appId = MoneyFormatter.getConfig(activity, "SQ_APP_ID", MoneyFormatter.getConfig(activity, "VV_APPID_KEY", gameParamInfo.getAppId()));
        // Resolved the same way as appId, with VV_APPSIGN_KEY as the VV fallback before the game
        // param value.
        String appKey = MoneyFormatter.getConfig(activity, "SQ_APP_KEY", MoneyFormatter.getConfig(activity, "VV_APPSIGN_KEY", gameParamInfo.getAppKey()));
        // With either value empty the method stops after the toast: no config request is sent and
        // no tracking starts.
        if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(appKey)) {
            ToastUtil.show("appId和appKey不能为空,请检查参数");
        } else {
            String mcId = null;
            String scId = null;
            try {
                String info = ChannelUtil.getInfo(activity);
                if (!TextUtils.isEmpty(info)) {
                    // Expects a string such as "mc=10;sc=20", giving mcId "10" and scId "20";
                    // "mc=10" alone sets mcId then throws on the missing second part, leaving scId
                    // null.
                    mcId = info.split(";")[0].split("=")[1];
                    scId = info.split(";")[1].split("=")[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("mcId: " + mcId);
            Logger.debug("scId: " + scId);
            // An orientation passed in game params overrides config; true means landscape,
            // matching the LANDSCAPE comparison.
            if (gameParamInfo.getOrientation() != null) {
                ConfigManager.setOrientation(gameParamInfo.getOrientation() == VVOrientation.LANDSCAPE);
            } else {
                String screenOrientation = MoneyFormatter.getConfig(activity, "SQ_ORIENTATION", MoneyFormatter.getConfig(activity, "VV_ORIENTATION"));
                // Only an explicit "PORTRAIT" selects portrait, so an absent or unrecognised value
                // yields landscape.
                ConfigManager.setOrientation(!"PORTRAIT".equalsIgnoreCase(screenOrientation));
            }

            // Platform id comes only from SQ_API_PLATFORM_ID, with null when the key is absent.
            GameConfig.setPlatformId(MoneyFormatter.getConfig(activity, "SQ_API_PLATFORM_ID", null));
            GameConfig.setAppId(appId);
            GameConfig.setAppKey(appKey);
            GameConfig.setScId(scId);
            GameConfig.setMcId(mcId);

            InitRequest request = new InitRequest();
            // Device info is attached only until a successful response marks it collected, so a
            // failed request leaves it to be sent again on the next init.
            if (!LoginAccountStore.getInstance().isDeviceInfoCollected()) {
                ScreenUtils.collectDeviceInfo(request);
            }

            ApiService.getInstance().request(request, new ConfigCallback() {
                @Override
                protected void onSuccess(Object data) {
                    applyConfig((ConfigResponse) data);
                }

                @Override
                protected Object parse(String response) {
                    // parse turns the raw body into a ConfigResponse, which is why onSuccess can
                    // cast its argument without checks.
                    return parseConfig(response);
                }

                protected ConfigResponse parseConfig(String response) {
                    return ConfigParser.parse(response);
                }

                protected void applyConfig(ConfigResponse response) {
                    // The collected flag is set only when this particular request carried device
                    // info.
                    if (request.hasDeviceInfo()) LoginAccountStore.getInstance().setDeviceInfoCollected();
                    String scId = response.getScId();
                    String mcId = response.getMcId();
                    String appId = response.getAppId();
                    String hostUrl = response.getHostUrl();
                    String gameName = response.getGameName();
                    String serverUrl = response.getServerUrl();
                    String protocolBase = response.getProtocolBase();
                    // The base gets a trailing slash before the path is appended, so "cfg" and
                    // "cfg/" both give "cfg/agree/<appName>/user_protocol.html".
                    if (!TextUtils.isEmpty(protocolBase)) {
                        if (!protocolBase.endsWith("/")) {
                            protocolBase = protocolBase + "/";
                        }
                        String protocolUrl = protocolBase + "agree/" + config.getAppName() + "/user_protocol.html";
                        DebugLog.print("用户协议:" + protocolUrl);
                        config.setProtocolUrl(protocolUrl);
                    }

                    if (!TextUtils.isEmpty(serverUrl)) {
                        if (!serverUrl.endsWith("/")) {
                            serverUrl = serverUrl + "/";
                        }
                        ConfigManager.setServerUrl(serverUrl);
                    }

                    // Stored even when empty, in which case the raw value from the response is
                    // saved rather than a normalised one.
                    ConfigManager.setProtocolBase(protocolBase);
                    ConfigManager.setGameName(gameName);

                    // Real-name verification is required only when the flag is exactly 1; any
                    // other value, including 0 or 2, turns it off.
                    ConfigManager.setRealNameRequired(1 == response.getRealNameFlag());

                    ConfigResponse.Settings settings = response.getSettings();
                    String sdkToken = settings.getSdkToken();
                    String authType = settings.getAuthType();
                    String region = settings.getRegion();
                    String serviceUrl = settings.getServiceUrl();
                    String supportEmail = settings.getSupportEmail();

                    ConfigManager.setPayFlag(settings.getPayFlag());

                    // The response's new-user flag is what gets stored through setLoggedIn below.
                    final boolean loggedIn = response.isNewUser();

                    // Each optional setting overwrites SdkConfig only when non-empty, so an empty
                    // field keeps the earlier value; setLoggedIn further down is always applied.
                    if (!TextUtils.isEmpty(sdkToken)) {
                        config.setSdkToken(sdkToken);
                    }
                    if (!TextUtils.isEmpty(authType)) {
                        config.setAuthType(authType);
                    }
                    if (!TextUtils.isEmpty(region)) {
                        config.setRegion(region);
                    }
                    if (!TextUtils.isEmpty(serviceUrl)) {
                        config.setServiceUrl(serviceUrl);
                    }
                    if (!TextUtils.isEmpty(supportEmail)) {
                        config.setSupportEmail(supportEmail);
                    }
                    config.setLoggedIn(loggedIn);
                    if (!TextUtils.isEmpty(hostUrl)) {
                        if (!hostUrl.endsWith("/")) {
                            hostUrl = hostUrl + "/";
                        }
                        // The normalised host goes to index 0 of the list chosen at the start of
                        // initSdk, and the contains check keeps repeated responses from adding it
                        // twice.
                        if (!ApiService.hostList.contains(hostUrl)) {
                            ApiService.hostList.add(0, hostUrl);
                        }
                    }
                    // Server-supplied ids replace the locally resolved ones only when non-empty.
                    if (!TextUtils.isEmpty(appId)) {
                        GameConfig.setAppId(appId);
                    }
                    if (!TextUtils.isEmpty(scId)) {
                        GameConfig.setScId(scId);
                    }
                    if (!TextUtils.isEmpty(mcId)) {
                        GameConfig.setMcId(mcId);
                    }

                    final ConfigResponse.Notice notice = response.getNotice();
                    // When the notice is shown, this method does not call
                    // ConfigManager.onConfigReady itself; that call happens here only when no
                    // notice is shown.
                    if (notice.isShow()) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built on the UI thread with whatever activity is
                                // current when the runnable runs.
                                NoticeDialog dialog = new NoticeDialog(AppContext.getContext(), notice);
                                dialog.show();
                            }
                        });
                    } else {
                        ConfigManager.onConfigReady();
                    }
                }

                @Override
                protected void onError(ApiError apiError) {
                    // Failure is reported through the login event channel rather than thrown,
                    // carrying only the error message.
                    LoginEvents.publishInitFailure(apiError.getMessage());
                }
            });
            // These two run on every init that passes the credential check, whatever the outcome
            // of the config request.
            NoticeManager.checkNotice();

            StatsReporter.getInstance().startTracking();
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        lifecycleHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        StatsReporter.getInstance().onPermissionsResult();
    }

    @Override
    public synchronized void login(Activity activity, SDKParams sdkParams) {
        AppContext.setContext(activity);
        // A busy SDK makes login return silently, with no callback and no stats event.
        if (SdkStateUtil.isSdkBusy()) {
            return;
        }
        if (!ConfigManager.isInitialized()) {
            ToastUtil.showWarning("SDK还未初始化完成,请稍后再调用login!!!");
        } else {
            // An existing session short-circuits to a success event, and
            // StatsReporter.onLoginStart is not called on this path.
            if (AccountManager.isLoggedIn()) {
                Logger.debug("已是登录状态,不再调出登录界面,直接回调登录成功!");
                LoginEvents.publishLoginSuccess();
            } else {
                if (SessionState.isPullLogin()) {
                    Logger.info("LOGIN doPullLogin");
                    // Pull login takes priority over the saved account and the login screen.
                    SessionState.doPullLogin();
                } else {
                    if (AccountManager.hasLastAccountBound()) {
                        // The auto-login flag is set only on this path, before the progress popup
                        // starts logging in with the stored username, token and session key.
                        ConfigManager.setAutoLogin(true);
                        Account account = AccountManager.getLastAccount();
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setAccount(account.getUsername());
                        loginInfo.setToken(account.getToken());
                        loginInfo.setSessionKey(account.getSessionKey());
                        loginInfo.setLoginType("mobile");
                        // The popup is created on the UI thread because login may be called from
                        // any thread.
                        ThreadUtil.runOnUiThread(() -> new LoginProgressPopup().showWithSwitch(loginInfo));
                    } else {
                        AtyLoginRegister.start(activity);
                    }
                }
                // Reached by all three not-logged-in paths, after the chosen flow has been
                // started.
                StatsReporter.getInstance().onLoginStart();
            }
        }
    }

    @Override
    public void pay(Activity activity, SDKParams sdkParams) {
        AppContext.setContext(activity);
        PayInfo payInfo = sdkParams.get("PAY_INFO", null);

        // Both branches below require a non-null PayInfo; a null one launches nothing and shows no
        // toast, but onPay(true) is still reported.
        boolean isNull = StringUtil.isEmpty(payInfo);
        if (!isNull && TextUtils.isEmpty(payInfo.getRoleId()) && AccountManager.isLoggedIn()) {
            // The account's role map is keyed by role name, so roleName "Knight" mapped to "1001"
            // fills roleId with "1001"; an unknown name leaves roleId empty.
            Map<String, String> rolesMap = AccountManager.getCurrentAccount().getRoleMap();
            if (rolesMap.containsKey(payInfo.getRoleName())) {
                payInfo.setRoleId(rolesMap.get(payInfo.getRoleName()));
            }
        } else if (!isNull && !TextUtils.isEmpty(payInfo.getRoleId())) {
            payInfo.setRoleId(new String(payInfo.getRoleId()));
        }

        if (!isNull) {
            // The role-id lookup above can run only for a logged-in user, but this check still
            // decides whether the pay screen opens.
            if (AccountManager.isLoggedIn()) {
                AtyPay.launch(activity, payInfo);
            } else {
                ToastUtil.showWarning("请先登录");
            }
        }
        StatsReporter.getInstance().onPay(isNull);
    }

    @Override
    public synchronized void submitRoleData(final Activity activity, final SDKParams params) {
        AppContext.setContext(activity);
        //异步上报
        new Thread() {
            @Override
            public void run() {
                // Submissions made while no account is logged in are dropped without any message.
                if (AccountManager.isLoggedIn()) {
                    UserExtraData data = params.get("EXTRA_INFO", null);
                    Logger.debug("提交角色数据: " + data.toString());
                    // Type 6 is ignored entirely, before the role-submitted flag or any
                    // validation.
                    if (data.getDataType() != null && data.getDataType() == 6) {
                        return;
                    }
                    if (data.getDataType() != null && (data.getDataType() == 2 || data.getDataType() == 1)) {
                        // Types 1 and 2 set the role-submitted flag even if the validation below then
                        // rejects the data.
                        ConfigManager.setRoleSubmitted(true);
                    }

                    // Checks run in this order and only the first failing field is reported; none
                    // of the later steps run if any fails.
                    if (StringUtil.isEmpty(data.getRoleID())) {
                        ToastUtil.show("submitRoleData: roleId不能为空!");
                    } else if (data.getDataType() == null) {
                        ToastUtil.show("submitRoleData: dataType没有设置!");
                    } else if (StringUtil.isEmpty(data.getRoleName())) {
                        ToastUtil.show("submitRoleData: roleName不能为空!");
                    } else if (StringUtil.isEmpty(data.getServerName())) {
                        ToastUtil.show("submitRoleData: serverName不能为空!");
                    } else {
                        // Only type 2 marks the role as created in session state; the submission
                        // below happens for every type that passes validation.
                        if (data.getDataType() == 2) {
                            SessionState.markRoleCreated();
                        }

                        ApiService.getInstance().submitRole(data);
                        // The current account is updated locally after the submit call, giving it
                        // the server name and the role name/id pair that pay later uses for role
                        // lookup.
                        AccountManager.getCurrentAccount().setServerName(data.getServerName());
                        AccountManager.getCurrentAccount().setRole(data.getRoleName(), data.getRoleID());
                        AccountManager.prepareMobileLogin();
                        StatsReporter.getInstance().onRoleSubmit(data);
                    }
                }
            }
        }.start();
    }


    @Override
    public void logout(Activity activity, SDKParams sdkParams) {
        AppContext.setContext(activity);
        // Logout acts only on an active session; otherwise the caller gets a warning toast and no
        // event.
        if (AccountManager.isLoggedIn()) {
            AccountManager.logout(null);
        } else {
            //未登录状态不让调
            ToastUtil.showWarning("请先登录");
        }
    }

    @Override
    public void exit(Activity activity, SDKParams sdkParams) {
        AppContext.setContext(activity);
        // The message is loaded by resource name through ResUtil from the current activity, which
        // was just set to the one passed in.
        AlertDialog dialog = new AlertDialogs.AlertBuilder(activity).setMessage(AppContext.getActivity().getString(ResUtil.getResId("R.string.ml_tip_exit_game")))
                .setListener(new AlertDialogs.ButtonListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // Without a session the exit succeeds immediately, with no server call.
                        if (!AccountManager.isLoggedIn()) {
                            StatsReporter.getInstance().onExitConfirm();
                            LoginEvents.publishExitSuccess();
                        } else {
                            LoginRequest request = new LoginRequest();
                            // The request carries only the current account's session token.
                            request.setSessionToken(AccountManager.getCurrentAccount().getSessionToken());
                            ApiService.getInstance().request(request, new WeiboCallback.Listener() {
                                @Override
                                public void onSuccess(String response) {
                                    // Success and error are handled identically, so exit always
                                    // completes and clears the current account whatever the server
                                    // returns.
                                    StatsReporter.getInstance().onExitConfirm();
                                    AccountManager.setCurrentAccount(null);
                                    LoginEvents.publishExitSuccess();
                                }

                                @Override
                                public void onError(ApiError apiError) {
                                    StatsReporter.getInstance().onExitConfirm();
                                    AccountManager.setCurrentAccount(null);
                                    LoginEvents.publishExitSuccess();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        // Cancel publishes its event and dismisses the dialog; the confirm path
                        // does not dismiss it here.
                        LoginEvents.publishExitCancel();
                        dialog.dismiss();
                    }
                }).build();

        dialog.show();
        // Reported as soon as the dialog is shown, before the user chooses either button.
        StatsReporter.getInstance().onExitStart();
    }

    @Override
    public void reinit() {
        // Repeats initialization with the params kept by init and the current context, without
        // re-running init's tracking or onResume steps.
        initSdk(AppContext.getContext(), sdkParams);
    }

    @Override
    public void retryInit() {
        // Does exactly the same as reinit.
        initSdk(AppContext.getContext(), sdkParams);
    }

}
