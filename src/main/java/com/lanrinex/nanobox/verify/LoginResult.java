/*
 * Record of a verified login with no setters: the no-arg form leaves every field null, which
 * NaNoSDK keeps as the logged-out state so getUserId returns null.
 */
package com.lanrinex.nanobox.verify;

/**
 * A login the nanobox server verified; the empty one (no user) when it did not.
 */
public class LoginResult {
	private String token;
	private String userId;
	private String username;
	private String nickname;
	/**
	 * Only userId and nnbData have getters; token, username and nickname show up only in toString.
	 */
	private String nnbData;

	public LoginResult() {
	}

	public LoginResult(String token, String userId, String username, String nickname, String nnbData) {
		this.token = token;
		this.userId = userId;
		this.username = username;
		this.nickname = nickname;
		this.nnbData = nnbData;
	}

	public String getUserId() {
		return userId;
	}

	public String getnnbData() {
		return nnbData;
	}

	@Override
	public String toString() {
		return "LoginResult{token=" + token + ", userId=" + userId + ", username=" + username
				+ ", nickname=" + nickname + ", nnbData=" + nnbData + "}";
	}
}
