/*
 * Bridges NaNoSDK calls to the SQPlatform SDK: initSDK reads orientation, app id and key from
 * SDKParams, registers the event receiver and starts init, while login, logout, role data, exit
 * and pay each wrap their arguments in a vvsdk SDKParams and call SQPlatform.defaultSdk(). Results
 * arrive asynchronously through the receiver, which turns SDK events into NaNoSDK.onResult codes,
 * a VerifyToken, onLogout or process exit. The state field and the loginAfterInit flag are shared
 * between those callbacks and login, so a login asked for during init runs once init succeeds.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.talvinix.vvsdk.event.SDKEventReceiver;
import com.talvinix.vvsdk.event.Subscribe;
import com.talvinix.vvsdk.open.GameParamInfo;
import com.talvinix.vvsdk.open.PayInfo;
import com.tormevex.sdk.open.SDKOrientation;
import com.tormevex.sdk.open.SQPlatform;

public class TormeVexSDK {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static TormeVexSDK instance;
//	横竖屏参数，true横屏，false竖屏
	private boolean is_landscape; 
	private String appId;
	private String appKey;
	/**
	 * Set to StateIniting just before initSdk is called, and moved to StateInited or back to
	 * StateDefault only by the receiver's init callbacks.
	 */
	private SDKState state = SDKState.StateDefault;
	/**
	 * Set by login while init is running; onInitSucc clears it and logs in with NaNoSDK's current
	 * activity, not the one given to login.
	 */
	private boolean loginAfterInit = false;
	enum SDKState {
		StateDefault, StateIniting, StateInited
	}
	private SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc(String tipMsg) {
			// State must be StateInited before the replayed login below, otherwise login would see
			// StateIniting and only set the flag again.
			state = SDKState.StateInited;
			NaNoSDK.getInstance().onResult(1, "tormevex sdk init success.");
			
			if (loginAfterInit) {
				// Cleared before calling login so the replay happens once.
				loginAfterInit = false;
				login(NaNoSDK.getInstance().getActivity());
			}
		}

		@Subscribe(event = 2)
		private void onInitFailed(String tipMsg) {
			// Going back to StateDefault lets a later initSDK call register and initialize again.
			state = SDKState.StateDefault;
			NaNoSDK.getInstance().onResult(2, "tormevex sdk init failed.");
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid, String channelFlag) {
			NaNoSDK.getInstance().onResult(4, 
					"tormevex sdk login success, sid=" + sid);
			
			// The platform sid becomes the access token handed to NaNoSDK.onLoginResult.
			VerifyToken token = new VerifyToken();
			token.setAccessToken(sid);
			NaNoSDK.getInstance().onLoginResult(token);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String tipMsg) {
			NaNoSDK.getInstance().onResult(5,
					"tormevex sdk login failed. tipMsg:" + tipMsg);
		}

		@Subscribe(event = 8)
		private void onPayCancel() {
			NaNoSDK.getInstance().onResult(33, "tormevex sdk pay cancel");
		}

		@Subscribe(event = 6)
		private void onPaySuccess() {
			NaNoSDK.getInstance().onResult(10, "tormevex sdk pay success.");
		}

		@Subscribe(event = 7)
		private void onPayFailure() {
			NaNoSDK.getInstance().onResult(11, "tormevex sdk pay failure");
		}

		@Subscribe(event = 9)
		private void onPayUnknown() {

		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			NaNoSDK.getInstance().onLogout();
		}
		
		@Subscribe(event=15)
		private void onExit(String desc){
			// Finishes the current activity, then ends the process with status 0.
			NaNoSDK.getInstance().getActivity().finish();
			System.exit(0);
		}
		
		@Subscribe(event=16)
		private void onExitCanceled(String desc){
		}
	};

	private TormeVexSDK() {
	}

	public static TormeVexSDK getInstance() {
		if (instance == null) {
			instance = new TormeVexSDK();
		}
		return instance;
	}
	
	/**
	 * Parsing must come first because the private initSDK copies appId, appKey and is_landscape
	 * into GameParamInfo.
	 */
	public void initSDK(SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		initSDK(NaNoSDK.getInstance().getActivity());
	}
	
	private void parseSDKParams(SDKParams sdkParams) {
		this.is_landscape=sdkParams.getBoolean("IS_LANDSCAPE");
		this.appId = sdkParams.getString("TormeVex_AppId");
		this.appKey = sdkParams.getString("TormeVex_AppKey");
	}

	private void initSDK(final Activity activity) {
		try {
			// Only an init already in progress is skipped; in StateDefault or StateInited a new
			// init starts.
			if (state != SDKState.StateIniting) {
				// 初始化之前先绑定回调
				state = SDKState.StateIniting;
				// Registering before initSdk ensures the init success or failure event reaches the
				// receiver.
				SQPlatform.defaultSdk().registerSDKEventReceiver(receiver);
				// Replaces NaNoSDK's activity callback: on destroy the receiver is unregistered,
				// and permission results go to the platform SDK with the activity captured here.
				NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
					@Override
					public void onDestroy() {
						SQPlatform.defaultSdk().unregisterSDKEventReceiver(receiver);
					}
					
					@Override
					public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
						SQPlatform.defaultSdk().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
					}
				});
				GameParamInfo gameParams = new GameParamInfo();
				gameParams.setAppId(appId); 
				gameParams.setAppKey(appKey);
				gameParams.setOrientation(is_landscape ? SDKOrientation.LANDSCAPE : SDKOrientation.PORTRAIT);
				com.talvinix.vvsdk.open.SDKParams sqSdkParams = new com.talvinix.vvsdk.open.SDKParams();
				sqSdkParams.put("gameParams", gameParams);
				SQPlatform.defaultSdk().initSdk(activity, sqSdkParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login(Activity activity) {
		// While init is running the login waits for onInitSucc, which replays it.
		if (state == SDKState.StateIniting) {
			loginAfterInit = true;
			return;
		}
		try {
			SQPlatform.defaultSdk().login(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logout(Activity activity) {
		try {
			SQPlatform.defaultSdk().logout(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void submitExtraData(Activity activity, UserExtraData extraData) {
		try {
			com.talvinix.vvsdk.open.UserExtraData sqUserExtraData = new com.talvinix.vvsdk.open.UserExtraData();
			// Maps data types 3, 4 and 5 to platform types 2, 3 and 4; for any other type
			// setDataType is not called.
			switch(extraData.getDataType()){
			case 3:
				sqUserExtraData.setDataType(2);
				break;
			case 4:
				sqUserExtraData.setDataType(3);
				break;
			case 5:
				sqUserExtraData.setDataType(4);
				break;
			}
			sqUserExtraData.setServerID(extraData.getServerID());
			sqUserExtraData.setServerName(extraData.getServerName());
			sqUserExtraData.setRoleID(extraData.getRoleID());
			sqUserExtraData.setRoleName(extraData.getRoleName());
			sqUserExtraData.setRoleLevel(extraData.getRoleLevel());
			sqUserExtraData.setRoleCreateTime(extraData.getRoleCreateTime());
			sqUserExtraData.setRoleLevelUpTime(extraData.getRoleLevelUpTime());
			sqUserExtraData.setMoneyNum(extraData.getMoneyNum());
			// Vip is sent as its string form, so 3 becomes "3".
			sqUserExtraData.setVip(extraData.getVip()+"");
			com.talvinix.vvsdk.open.SDKParams sqSdkParams = new com.talvinix.vvsdk.open.SDKParams();
			sqSdkParams.put("EXTRA_INFO", sqUserExtraData);
			SQPlatform.defaultSdk().submitRoleData(activity, sqSdkParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void exitSDK(Activity activity) {
		try {
			SQPlatform.defaultSdk().exit(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pay(Activity activity, PayParams payParams) {
		try {
			PayInfo payInfo = new PayInfo();
			payInfo.setBuyNum(payParams.getBuyNum()); 
			payInfo.setOrderID(payParams.getOrderNo());
			payInfo.setCoinNum(payParams.getCoinNum());
			// Extension and notify URL are fixed values, not taken from PayParams.
			payInfo.setExtension("nanobox");
			payInfo.setPrice(payParams.getPrice());
			payInfo.setProductId(payParams.getProductId());
			payInfo.setProductName(payParams.getProductName());
			payInfo.setProductDesc(payParams.getProductDesc());
			payInfo.setRoleId(payParams.getRoleId());
			payInfo.setRoleLevel(payParams.getRoleLevel());
			payInfo.setRoleName(payParams.getRoleName());
			payInfo.setServerId(payParams.getServerId());
			payInfo.setServerName(payParams.getServerName());
			payInfo.setVip(payParams.getVip()+"");
			payInfo.setPayNotifyUrl("http://pay.example:8001/api/notify/platform_mark/mashenq");
			com.talvinix.vvsdk.open.SDKParams sqPayInfo = new com.talvinix.vvsdk.open.SDKParams();
			sqPayInfo.put("PAY_INFO", payInfo);
			SQPlatform.defaultSdk().pay(activity, sqPayInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
