/*
 * Asks the server at hjServer plus "/bbs_open.php", sending appId and channel, whether the forum
 * may open. It always posts exactly one message 1015 to the given handler, with canOpen in its
 * Bundle, so a failed request shows up as canOpen false and never as a missing message.
 */
package com.soltaza.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.util.HJGameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问HJ服务器论坛是否开放：消息1015带canOpen，请求失败时为false。
 */
public class CheckBBSOpenThread implements Runnable {

	private static String TAG = CheckBBSOpenThread.class.getName();

	private final int CHECK_BBS_OPEN = 1015;

	private HJInitInfo initInfo;
	private String channel;
	private Handler handler;

	public CheckBBSOpenThread(HJInitInfo initInfo, String channel, Handler handler) {
		this.initInfo = initInfo;
		this.channel = channel;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Starts false, so a null reply, a parse error or a missing "open" key (optInt then gives
		// 0) all report closed; only "open" equal to 1 gives true.
		boolean canOpen = false;
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("appId", initInfo.getAppId());
			param.put("channel", channel);
			String ret = HJGameUtil.httpPost(initInfo.getHjServer() + "/bbs_open.php", param, "utf-8");
			Log.d(TAG, "ret:" + ret);
			if (ret != null) {
				canOpen = new JSONObject(ret).optInt("open") == 1;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
		// Runs outside the try, so the handler still hears back after an exception.
		bundle.putBoolean("canOpen", canOpen);
		msg.what = CHECK_BBS_OPEN;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
