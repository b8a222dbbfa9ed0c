package com.quicksdk.entity;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the account that signed in
 * through the sign-in dialog, with the token the channel gave it.
 */
public class UserInfo {
	private final String uid;
	private final String token;

	public UserInfo(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getUID() {
		return uid;
	}

	public String getToken() {
		return token;
	}
}
