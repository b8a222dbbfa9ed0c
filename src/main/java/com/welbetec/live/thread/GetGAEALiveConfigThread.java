/*
 * Fetches the audio and three video stream addresses on a background thread and passes them to a
 * Handler in one message. The static request helper, shared with GetGAEALiveAnchorInfoThread,
 * builds a GET address from a system property, the path, the token, the timestamp and GAEALive's
 * current debug flag and region. It then reads the whole reply and parses it as JSON.
 */
package com.welbetec.live.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welbetec.live.GAEALive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 向直播服务器取音频和三种清晰度的视频地址。无论请求成败都发一条 msg.what = 1 的消息，
 * 地址只有服务器给出时才放进 bundle。
 */
public class GetGAEALiveConfigThread implements Runnable {

	private static String TAG = GetGAEALiveConfigThread.class.getName();

	/**
	 * 直播服务器地址：线程拿不到 Context，所以从 JVM 系统属性读取
	 */
	public static final String SERVER_PROPERTY = "gaealive.server";
	private static final String DEFAULT_SERVER = "https://live.sdk.example";

	private final int GET_GAEALIVE_URL = 1;
	/**
	 * Keys copied from the reply into the message bundle under the same names.
	 */
	private static final String[] URL_KEYS = { "audioURL", "video_liuchang", "video_gaoqing", "video_chaoqing" };

	private String loginToken;
	private String timespan;
	private Handler handler;

	public GetGAEALiveConfigThread(String loginToken, String timespan, Handler handler) {
		this.loginToken = loginToken;
		this.timespan = timespan;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		JSONObject ret = request("/live/config", loginToken, timespan);
		if (ret != null) {
			for (String key : URL_KEYS) {
				// A key absent from the reply is left out of the bundle rather than stored empty.
				if (ret.has(key)) {
					bundle.putString(key, ret.optString(key));
				}
			}
		}
		Message msg = new Message();
		msg.what = GET_GAEALIVE_URL;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * GET 请求，带上 token、时间戳以及 GAEALive 当前的调试开关和区域；失败返回 null
	 */
	static JSONObject request(String path, String loginToken, String timespan) {
		InputStream in = null;
		try {
			// Only the token is URL-encoded; the region goes in as its enum constant name and
			// debug as 1 or 0.
			String url = String.format("%s%s?loginToken=%s&timespan=%s&debug=%s&region=%s",
					System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER), path,
					URLEncoder.encode(loginToken, "utf-8"), timespan,
					GAEALive.getInstance().getDebugMode() ? "1" : "0",
					GAEALive.getInstance().getGAEALiveRegion().name());
			Log.d(TAG, "path:" + path);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in = conn.getInputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			String ret = out.toString("utf-8");
			Log.d(TAG, "ret:" + ret);
			// A reply that is not JSON object text throws here and, like any network failure, ends
			// in the catch with null.
			return new JSONObject(ret);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
		}
	}
}
