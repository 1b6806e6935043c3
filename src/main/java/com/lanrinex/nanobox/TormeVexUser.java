/*
 * Keeps the activity given at construction and passes it to each TormeVexSDK call; constructing
 * the plugin starts platform init with NaNoSDK's SDKParams, so init is under way before any login
 * through this plugin.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * User plugin that sends each supported call to the TormeVexSDK singleton.
 */
public class TormeVexUser extends NaNoUserAdapter {
	private Activity activity;
	private String[] supportedMethods={"login","logout","submitExtraData","exit"};
	
	public TormeVexUser(Activity activity){
		this.activity = activity;
		TormeVexSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		boolean supported=false;
		for(String method : supportedMethods){
			if(method.equals(methodName)){
				supported=true;
				break;
			}
		}
		return supported;
	}

	@Override
	public void login() {
		TormeVexSDK.getInstance().login(activity);
	}

	@Override
	public void logout() {
		TormeVexSDK.getInstance().logout(activity);
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		TormeVexSDK.getInstance().submitExtraData(activity,data);
	}
	
	@Override
	public void exit() {
		TormeVexSDK.getInstance().exitSDK(activity);
	}

}
