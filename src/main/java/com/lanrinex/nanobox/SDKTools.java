package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.ProgressDialog;

public class SDKTools {

	/**
	 * Shows a progress tip with the message and returns it, for hideProgressTip.
	 */
	public static ProgressDialog showProgressTip(Activity activity, String msg) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}

	public static void hideProgressTip(ProgressDialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
