/*
 * Talks to the HJ server on background threads and reports each outcome to the caller's Handler as
 * a message code. The caller passes 1002 and 1006 back into handleMsg, which shows the update or
 * activation dialog. Submitting an activation code sends 1003 or 1004 to the same handler, so
 * activation keeps cycling through the handler until it succeeds. Every request is a form post
 * whose reply must parse as JSON; post turns a missing or unparsable reply into null, and every
 * caller treats null as failure.
 */
package com.soltaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.soltaza.thread.CheckBBSOpenThread;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HJ服务器的请求（检查更新、激活、论坛）和SDK的对话框。
 * 消息：1001 没有新版本（初始化完成），1002 有新版本，1003 已激活（登录成功），1004 激活失败，
 * 1006 需要激活。1002和1006由handleMsg显示对话框。
 */
public class HJApi {
	/** 正在下载新版本：下载时不能登录 */
	public static boolean isDownloadApk = false;
	/** 服务器关闭支付时给的提示，由GetOrderIdThread记下 */
	public static String payClosedMsg = null;

	private static final int MSG_NO_UPDATE = 1001;
	private static final int MSG_UPDATE = 1002;
	private static final int MSG_ACTIVE = 1003;
	private static final int MSG_ACTIVE_FAILED = 1004;
	private static final int MSG_NEED_ACTIVE = 1006;

	/**
	 * At most one loading dialog exists at a time, and IsLoading reports whether it is present.
	 */
	private static ProgressDialog loadingDialog = null;
	private static AlertDialog activeDialog = null;
	/**
	 * Bound to the main looper, so the automatic hide runs on the UI thread whichever thread
	 * started it.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One shared Runnable, so removeCallbacks can cancel the pending hide.
	 */
	private static final Runnable hideLoadingTask = new Runnable() {
		@Override
		public void run() {
			hideLoading();
		}
	};

	/** 检查更新：没有新版本发1001，有新版本发1002（version、url） */
	public static void checkUpdate(final HJInitInfo initInfo, final String channel, final Handler handler) {
		// The request runs off the main thread. Its result reaches the caller only through
		// handler, on that handler's looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = param(initInfo, channel);
				param.put("versionCode", String.valueOf(initInfo.getVersionCode()));
				JSONObject json = post(initInfo.getHjServer() + "/check_update.php", param);
				// optInt gives 0 for a missing or non-numeric update key, so only a value of
				// exactly 1 means a new version.
				if (json != null && json.optInt("update") == 1) {
					Bundle data = new Bundle();
					data.putString("version", json.optString("version"));
					data.putString("url", json.optString("url"));
					send(handler, MSG_UPDATE, data);
				} else {
					// 服务器没说有新版本（包括请求失败）就按当前版本继续
					send(handler, MSG_NO_UPDATE, null);
				}
			}
		}).start();
	}

	/** 检查登录的账号是否已激活：已激活发1003，未激活发1006，请求失败发1004 */
	public static void checkActive(Activity activity, final HJInitInfo initInfo, final String channel, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = post(initInfo.getHjServer() + "/check_active.php", userParam(initInfo, channel));
				// optInt with -1 turns a missing code into a failure. With code 0, only active 1
				// counts as activated; any other active value asks for activation.
				if (json == null || json.optInt("code", -1) != 0) {
					send(handler, MSG_ACTIVE_FAILED, null);
				} else if (json.optInt("active") == 1) {
					send(handler, MSG_ACTIVE, null);
				} else {
					send(handler, MSG_NEED_ACTIVE, null);
				}
			}
		}).start();
	}

	public static void hideActive() {
		// Does nothing when no activation dialog is open. Clearing the field lets a later 1006
		// store a new dialog.
		if (activeDialog != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
	}

	public static void checkBBS(HJInitInfo initInfo, String channel, Handler handler) {
		// The BBS check runs CheckBBSOpenThread on a new thread, and its result also arrives
		// through handler.
		new Thread(new CheckBBSOpenThread(initInfo, channel, handler)).start();
	}

	/** 用浏览器打开这个用户和角色的论坛：游戏传的是ApplicationContext，要新任务 */
	public static void showBBS(Context context, HJUserInfo user, HJInitInfo initInfo, String roleId, String roleName) {
		// Every query value is URL-encoded; the server part is used as given.
		String url = initInfo.getHjServer() + "/bbs.php?appId=" + enc(initInfo.getAppId()) + "&channel=" + enc(user.getChannel())
				+ "&userId=" + enc(user.getUserId()) + "&token=" + enc(user.getToken())
				+ "&roleId=" + enc(roleId) + "&roleName=" + enc(roleName);
		// Logs only the path, without the query.
		HJLog.d("showBBS:" + initInfo.getHjServer() + "/bbs.php");
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** 同一时间只有一个loading，3秒后自动关闭 */
	public static void showLoading(Activity activity) {
		// The dialog is created once and reused until hideLoading clears it, so later calls keep
		// the first call's activity.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(activity);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("loading...");
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
		// Each call restarts the 3-second timer: calls at 0 s and 2 s hide the dialog at 5 s.
		mainHandler.removeCallbacks(hideLoadingTask);
		mainHandler.postDelayed(hideLoadingTask, 3000);
	}

	public static void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so the next showLoading builds a new dialog.
			loadingDialog = null;
		}
	}

	public static boolean IsLoading() {
		// True from showLoading until hideLoading runs, whether called directly or by the timer.
		return loadingDialog != null;
	}

	/** 显示服务器关闭支付的提示 */
	public static void showMsgDilag(Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage(payClosedMsg)
				.setPositiveButton("确定", null)
				.show();
	}

	public static void handleMsg(int what, Bundle data, final Activity activity, final HJInitInfo initInfo, final String channel, final Handler handler) {
		switch (what) {
		case MSG_UPDATE:
			// data must be the bundle checkUpdate attached to 1002, holding url and version.
			final String url = data.getString("url");
			// The dialog is not cancelable and has only a download button, so it closes only when
			// the player chooses to download.
			new AlertDialog.Builder(activity)
					.setTitle("发现新版本")
					.setMessage("新版本" + data.getString("version") + "，请下载更新")
					.setCancelable(false)
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Set first, so the flag is already true when the browser takes over.
							isDownloadApk = true;
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					})
					.show();
			break;
		case MSG_NEED_ACTIVE:
			final EditText codeText = new EditText(activity);
			codeText.setHint("请输入激活码");
			// Kept in activeDialog so hideActive can close it later, for example once 1003
			// arrives. A second 1006 overwrites the field.
			activeDialog = new AlertDialog.Builder(activity)
					.setTitle("账号激活")
					.setView(codeText)
					.setCancelable(false)
					.setPositiveButton("激活", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The typed code is read at the moment of the press. The button also
							// dismisses the dialog, and a failure comes back as 1004 to the same
							// handler.
							active(initInfo, channel, codeText.getText().toString(), handler);
						}
					})
					.show();
			break;
		default:
			// 1001, 1003 and 1004 get no dialog here and are left to the caller.
			HJLog.d("handleMsg unknown:" + what);
			break;
		}
	}

	/** 提交激活码：服务器接受发1003，否则发1004 */
	private static void active(final HJInitInfo initInfo, final String channel, final String code, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = userParam(initInfo, channel);
				param.put("code", code);
				JSONObject json = post(initInfo.getHjServer() + "/active_code.php", param);
				// Only a reply with code 0 counts as accepted; a null reply gives 1004.
				send(handler, json != null && json.optInt("code", -1) == 0 ? MSG_ACTIVE : MSG_ACTIVE_FAILED, null);
			}
		}).start();
	}

	private static Map<String, String> param(HJInitInfo initInfo, String channel) {
		// A fresh map per request, so callers can add keys without affecting other requests.
		Map<String, String> param = new HashMap<String, String>();
		param.put("appId", initInfo.getAppId());
		param.put("channel", channel);
		return param;
	}

	private static Map<String, String> userParam(HJInitInfo initInfo, String channel) {
		Map<String, String> param = param(initInfo, channel);
		// The user id and token are read from the HJUserInfo singleton when the request is built,
		// on the request thread.
		param.put("userId", HJUserInfo.getInstance().getUserId());
		param.put("token", HJUserInfo.getInstance().getToken());
		return param;
	}

	private static JSONObject post(String url, Map<String, String> param) {
		String ret = HJGameUtil.httpPost(url, param, "utf-8");
		HJLog.d(url + " ret:" + ret);
		try {
			// A null body, or one that is not a JSON object, gives null.
			return ret == null ? null : new JSONObject(ret);
		} catch (Exception e) {
			HJLog.e(e.toString());
			return null;
		}
	}

	private static void send(Handler handler, int what, Bundle data) {
		// obtainMessage takes a pooled Message aimed at handler. sendMessage delivers it on the
		// handler's looper, which is where the caller sees the result.
		Message msg = handler.obtainMessage(what);
		if (data != null) {
			// A bundle is attached only for messages that carry data, which here means only 1002.
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}

	private static String enc(String value) {
		try {
			// Encodes the value as a UTF-8 form value, so "A B&C" becomes "A+B%26C". An encoding
			// error gives an empty string.
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}
}
