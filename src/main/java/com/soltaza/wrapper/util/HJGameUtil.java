/*
 * Gathers helpers that the SDK's network and UI code share. The exit dialog reports the player's
 * choice as a number through HJGameExitDialogListener. getVerifyLoginPara builds a signed
 * parameter map for httpPost, and the request threads use sign and httpPost the same way. Neither
 * sign nor httpPost throws: both log through HJLog and return a fallback, so callers must expect
 * an empty signature or a null reply.
 */
package com.soltaza.wrapper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soltaza.wrapper.bean.HJUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * SDK的工具：退出对话框、登录验证参数和签名、HTTP POST。
 */
public class HJGameUtil {

	public interface HJGameExitDialogListener {
		/** 7：退出游戏，8：返回游戏，9：取消对话框 */
		void onComplete(int flag);
	}

	/** 游戏从自己的线程调用，对话框在UI线程显示 */
	public static void showExitDialog(final Activity activity, final HJGameExitDialogListener listener) {
		// runOnUiThread runs the Runnable at once when already on the UI thread and posts it
		// otherwise, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showExitDialogOnUi(activity, listener);
			}
		});
	}

	/**
	 * A button tap dismisses the dialog without calling onCancel, so one showing reports 7 or 8
	 * from a button, or 9 when the dialog is cancelled, for example with back.
	 */
	private static void showExitDialogOnUi(Activity activity, final HJGameExitDialogListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(getString(activity, "hj_exit_tip"))
				.setPositiveButton(getString(activity, "hj_exit_game"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(7);
					}
				})
				.setNegativeButton(getString(activity, "hj_back_game"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onComplete(8);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onComplete(9);
					}
				})
				.show();
	}

	private static String getString(Activity activity, String name) {
		// Looks up the string by name at run time in the host app's package. getIdentifier returns
		// 0 for an unknown name, and getString(0) then throws Resources.NotFoundException.
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	/**
	 * 登录验证的参数：用户、appId、渠道和时间，用publicKey签名（sign）。
	 */
	public static Map<String, String> getVerifyLoginPara(HJUserInfo userInfo, String appId, String channel, String publicKey) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("appId", appId);
		param.put("channel", channel);
		param.put("userId", userInfo.getUserId());
		param.put("token", userInfo.getToken());
		param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		// sign runs after the other five entries are in and before "sign" is added, so the
		// signature covers exactly appId, channel, userId, token and time.
		param.put("sign", sign(param, publicKey));
		return param;
	}

	/**
	 * 签名：参数按名字排序拼成 a=1&b=2，后接key，取MD5（小写十六进制）。
	 */
	public static String sign(Map<String, String> param, String key) {
		StringBuilder text = new StringBuilder();
		// The TreeMap copy sorts keys by char value, so uppercase names come first. For example,
		// {time=5, appId=a} gives "appId=a&time=5", and the key follows with no separator. A null
		// value is appended as "null".
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(param).entrySet()) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(entry.getKey()).append('=').append(entry.getValue());
		}
		text.append(key);
		try {
			StringBuilder hex = new StringBuilder();
			// Hashes the UTF-8 bytes of the text, so the server must encode non-ASCII values the
			// same way to get a matching digest.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("utf-8"))) {
				// %02x gives two lowercase digits per byte, negative bytes included (-1 becomes
				// "ff"), so a successful result is 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			HJLog.e("sign:" + e.toString());
			// On failure the caller gets an empty string and sends it as the sign.
			return "";
		}
	}

	/**
	 * 表单POST，返回应答文本；出错或不是200时返回null。
	 */
	public static String httpPost(String url, Map<String, String> param, String charset) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Keys and values are each URL-encoded in the given charset, so "a b&c" is sent as
			// "a+b%26c"; String.valueOf turns a null value into the text "null".
			for (Map.Entry<String, String> entry : param.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10000 ms each for connecting and reading, so a silent server ends the call after
			// about 10 s per phase instead of blocking the worker thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// Any status other than 200, including other 2xx codes, returns null, so callers treat
			// it like a network failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				HJLog.e("httpPost " + url + " code:" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Collects the whole body in 1024-byte chunks and decodes it only at the end, so a
			// multi-byte character split across two chunks still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			return result.toString(charset);
		} catch (Exception e) {
			HJLog.e("httpPost " + url + ":" + e.toString());
			return null;
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
