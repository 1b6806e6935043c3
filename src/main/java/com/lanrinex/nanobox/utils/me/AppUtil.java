package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lanrinex.nanobox.log.NaNoLog;

public class AppUtil {

	/**
	 * The app's versionCode from its package info, 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			NaNoLog.e("read versionCode failed.", e);
			return 0;
		}
	}
}
