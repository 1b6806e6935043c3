package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

/**
 * Base of a user plug-in: every call does nothing until a plug-in overrides it and names it in
 * isSupportMethod.
 */
public class NaNoUserAdapter {

	public boolean isSupportMethod(String methodName) {
		return false;
	}

	public void login() {
	}

	public void logout() {
	}

	public void submitExtraData(UserExtraData data) {
	}

	public void exit() {
	}
}
