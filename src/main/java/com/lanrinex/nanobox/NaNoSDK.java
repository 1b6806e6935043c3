package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrinex.nanobox.callsucc.SendCallSuccService;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.NaNoProxy;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's one entry: init loads the settings from the manifest and creates the user plug-in;
 * the game hears every result through its listener, on the main thread.
 */
public class NaNoSDK {
	private static NaNoSDK instance;
	private Activity activity;
	private SDKParams sdkParams;
	private NaNoUserAdapter userPlugin;
	private NaNoSDKListener listener;
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
	private volatile LoginResult loginResult = new LoginResult();

	/**
	 * What the game hears, on the main thread.
	 */
	public interface NaNoSDKListener {
		void onResult(int code, String msg);

		void onLoginResult(LoginResult result);

		void onLogout();
	}

	private NaNoSDK() {
	}

	public static NaNoSDK getInstance() {
		if (instance == null) {
			instance = new NaNoSDK();
		}
		return instance;
	}

	/**
	 * Keeps the activity, loads every application meta-data value as text and creates the user
	 * plug-in, which starts the channel SDK's init.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		Map<String, String> configs = new HashMap<String, String>();
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			for (String key : metaData.keySet()) {
				configs.put(key, String.valueOf(metaData.get(key)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			NaNoLog.e("read meta-data failed.", e);
		}
		this.sdkParams = new SDKParams(configs);
		this.userPlugin = new TormeVexUser(activity);
	}

	public void setSDKListener(NaNoSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
		this.activityCallback = activityCallback;
	}

	public void login() {
		if (userPlugin.isSupportMethod("login")) {
			userPlugin.login();
		}
	}

	public void logout() {
		if (userPlugin.isSupportMethod("logout")) {
			userPlugin.logout();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (userPlugin.isSupportMethod("submitExtraData")) {
			userPlugin.submitExtraData(data);
		}
	}

	public void exit() {
		if (userPlugin.isSupportMethod("exit")) {
			userPlugin.exit();
		}
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * A plug-in's result: reported as an interface call, then told to the game.
	 */
	public void onResult(final int code, final String msg) {
		NaNoLog.d("onResult " + code + ": " + msg);
		SendCallSuccService.sendCallSucc(activity, "onResult", String.valueOf(code));
		tellListener(new Runnable() {
			@Override
			public void run() {
				listener.onResult(code, msg);
			}
		});
	}

	/**
	 * Verifies the channel's token with the nanobox server off the UI thread, keeps the result and
	 * tells it to the game.
	 */
	public void onLoginResult(final VerifyToken token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final LoginResult result = NaNoProxy.auth(token);
				loginResult = result;
				tellListener(new Runnable() {
					@Override
					public void run() {
						listener.onLoginResult(result);
					}
				});
			}
		}).start();
	}

	public void onLogout() {
		loginResult = new LoginResult();
		tellListener(new Runnable() {
			@Override
			public void run() {
				listener.onLogout();
			}
		});
	}

	private void tellListener(Runnable call) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(call);
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	/**
	 * The verified login, an empty one (no user) before a login and after a logout.
	 */
	public LoginResult getLoginResult() {
		return loginResult;
	}

	public String getUserId() {
		return loginResult.getUserId();
	}

	public String getAppId() {
		return sdkParams.getString(SDKParams.APP_ID);
	}

	public String getAppClientSecret() {
		return sdkParams.getString(SDKParams.APP_CLIENT_SECRET);
	}

	public String getPlatformMark() {
		return sdkParams.getString(SDKParams.PLATFORM_MARK);
	}

	public String getSdkMark() {
		return sdkParams.getString(SDKParams.SDK_MARK);
	}

	public String getPkgMark() {
		return sdkParams.getString(SDKParams.PKG_MARK);
	}

	public String getChannelSDKVersionCode() {
		return sdkParams.getString(SDKParams.CHANNEL_SDK_VERSION_CODE);
	}

	public String getAuthURL() {
		return sdkParams.getString(SDKParams.AUTH_URL);
	}

	public String getTradeNoURL() {
		return sdkParams.getString(SDKParams.TRADE_URL);
	}
}
