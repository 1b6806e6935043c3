/*
 * Example game activity that registers a listener with the NaNoSDK singleton, starts the SDK and
 * hands permission results and its own destruction on to it. Every listener callback is logged and
 * appended to the static RESULTS list, which test code reads after a run.
 */
package com.lanrinex.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.verify.LoginResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: start nanobox, hear its results, forward the activity callbacks.
 */
public class ExampleGameActivity extends Activity {
	/** Every result the SDK answered, in order (the listener runs on the main thread). */
	public static final List<String> RESULTS = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set before init so that results the SDK posts while starting already
		// reach it; tellListener posts nothing while no listener is set.
		NaNoSDK.getInstance().setSDKListener(new NaNoSDK.NaNoSDKListener() {
			@Override
			public void onResult(int code, String msg) {
				keep("result " + code + ": " + msg);
			}

			@Override
			public void onLoginResult(LoginResult result) {
				keep("login " + result);
			}

			@Override
			public void onLogout() {
				keep("logout");
			}
		});
		NaNoSDK.getInstance().init(this);
	}

	private static void keep(String result) {
		Log.i("ExampleGame", result);
		RESULTS.add(result);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NaNoSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		NaNoSDK.getInstance().onDestroy();
		super.onDestroy();
	}
}
