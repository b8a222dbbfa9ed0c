/*
 * Keeps the logged-in user's session in one lazily created instance for the whole process. Callers
 * fill it through the setters, and getVerifyLoginPara reads userId and token from the instance it
 * is given.
 */
package com.soltaza.wrapper.bean;

import android.text.TextUtils;

/**
 * 当前登录的用户，全局只有一个。
 */
public class HJUserInfo {
	private static HJUserInfo instance = null;

	private String appId;
	private String userId;
	private String token;
	private String channel;
	private String ext;

	/**
	 * Synchronized so that two threads calling it first cannot each create an instance; after that
	 * the same object is returned.
	 */
	public static synchronized HJUserInfo getInstance() {
		if (instance == null) {
			instance = new HJUserInfo();
		}
		return instance;
	}

	/** 用户id和token都有才算登录过 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and "" alike, so userId "u1" with token "" is not valid.
		return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}
