package com.lanrinex.nanobox.verify;

/**
 * What a channel login hands over for verification with the nanobox server.
 */
public class VerifyToken {
	private String accessToken;
	private String userId;
	private String extraData;
	private boolean test;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getExtraData() {
		return extraData;
	}

	public boolean isTest() {
		return test;
	}

}
