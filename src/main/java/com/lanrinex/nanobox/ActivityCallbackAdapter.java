package com.lanrinex.nanobox;

/**
 * The game activity's callbacks that NaNoSDK hands on; a plug-in overrides the ones it needs.
 */
public class ActivityCallbackAdapter {

	public void onDestroy() {
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
