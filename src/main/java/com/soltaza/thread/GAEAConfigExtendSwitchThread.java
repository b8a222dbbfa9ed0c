/*
 * Fetches the channel switches from the server address held by HJInitUtil.getHjServer, so
 * getGlobalConfig should have run first; otherwise the default address is used. The request is
 * signed over appId, channel and time. It always posts one message 1016, whose Bundle is empty
 * when the call fails.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJInitUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 向HJ服务器取渠道开关：消息带extendSwith和forbid_login，服务器没给的不带。
 */
public class GAEAConfigExtendSwitchThread implements Runnable {

	private static String TAG = GAEAConfigExtendSwitchThread.class.getName();

	private final int GET_EXTEND_SWITCH = 1016;

	private String appId;
	private String channel;
	private String publicKey;
	private Handler handler;

	public GAEAConfigExtendSwitchThread(String appId, String channel, String publicKey, Handler handler) {
		this.appId = appId;
		this.channel = channel;
		this.publicKey = publicKey;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("appId", appId);
			param.put("channel", channel);
			// Seconds, not milliseconds: 12345678 ms becomes "12345". It is added before sign so
			// the signature covers it.
			param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			// Must come last: sign hashes the map as it stands, so the "sign" entry is not part of
			// its own input.
			param.put("sign", HJGameUtil.sign(param, publicKey));
			String ret = HJGameUtil.httpPost(HJInitUtil.getHjServer() + "/extend_switch.php", param, "utf-8");
			Log.d(TAG, "ret:" + ret);
			if (ret != null) {
				JSONObject json = new JSONObject(ret);
				// A key absent from the reply is left out of the Bundle, so the handler's
				// getString returns null for it rather than an empty string.
				if (json.has("extendSwith")) {
					bundle.putString("extendSwith", json.optString("extendSwith"));
				}
				if (json.has("forbid_login")) {
					bundle.putString("forbid_login", json.optString("forbid_login"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		msg.what = GET_EXTEND_SWITCH;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
