/*
 * Fetches the current anchor through GetGAEALiveConfigThread.request on a background thread and
 * hands the result to a Handler, so the caller learns the outcome on the Handler's thread.
 */
package com.welbetec.live.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 向直播服务器取当前主播。无论请求成败都发一条 msg.what = 0 的消息，
 * 服务器给出主播时 bundle 里带 anchorJson。
 */
public class GetGAEALiveAnchorInfoThread implements Runnable {

	private final int GET_ANCHOR_INFO = 0;

	private String loginToken;
	private String timespan;
	private Handler handler;

	public GetGAEALiveAnchorInfoThread(String loginToken, String timespan, Handler handler) {
		this.loginToken = loginToken;
		this.timespan = timespan;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		JSONObject ret = GetGAEALiveConfigThread.request("/live/anchor", loginToken, timespan);
		if (ret != null && ret.has("anchor")) {
			// Stores the raw JSON text of the anchor value; a failed request or a reply without it
			// gives an empty bundle.
			bundle.putString("anchorJson", ret.opt("anchor").toString());
		}
		Message msg = new Message();
		msg.what = GET_ANCHOR_INFO;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
