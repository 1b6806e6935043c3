/*
 * Static helpers that write debug, info and error messages to the Android log under one shared
 * tag.
 */
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {
	private static final String TAG = "NaNoSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
