/*
 * Decides from the server's forbid_login list whether the built-in channel may log in, and shows a
 * notice the player must confirm when it may not.
 */
package com.soltaza.wrapper.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.soltaza.wrapper.HJChannel;

/**
 * 渠道登录控制：服务器的forbid_login是禁止登录的渠道号列表（逗号分隔）。
 */
public class HJChannelCtrl {
	private static HJChannelCtrl instance = null;
	private Context context;

	/**
	 * Every call replaces the stored context, so showDialog uses the Context from the latest
	 * getInstance call; AlertDialog needs a window-backed Context such as an Activity.
	 */
	public static synchronized HJChannelCtrl getInstance(Context context) {
		if (instance == null) {
			instance = new HJChannelCtrl();
		}
		instance.context = context;
		return instance;
	}

	/** 本渠道不在forbid_login里才允许登录 */
	public boolean IsAdmitLogin(String forbidLogin) {
		if (TextUtils.isEmpty(forbidLogin)) {
			return true;
		}
		// Each entry is trimmed, so "abc, quick_changwei" blocks login; equals is exact and
		// case-sensitive, so "Quick_Changwei" does not.
		for (String channel : forbidLogin.split(",")) {
			if (HJChannel.CHANNEL_QUICK_CHANGWEI.getCode().equals(channel.trim())) {
				return false;
			}
		}
		return true;
	}

	/** 告诉玩家登录已关闭 */
	public void showDialog() {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("本渠道登录已关闭，请稍后再试")
				.setCancelable(false)
				.setPositiveButton("确定", null)
				.show();
	}
}
