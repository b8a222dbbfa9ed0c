/*
 * Holds the one supported channel and the code string that HJChannelCtrl matches against
 * forbid_login.
 */
package com.soltaza.wrapper;

/**
 * 渠道：渠道号放在每个用户id的前面。
 */
public enum HJChannel {
	CHANNEL_QUICK_CHANGWEI("quick_changwei");

	private final String code;

	HJChannel(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
