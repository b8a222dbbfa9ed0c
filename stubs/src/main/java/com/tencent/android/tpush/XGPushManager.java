package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the push service (XG push, Tencent): registers this device (a device token made
 * from an id kept for the install and the account) and keeps the local notifications the game
 * adds, without a push server.
 */
public class XGPushManager {

	private static final String TAG = "XGPushManager";

	private static final List<String> localNotifications = new ArrayList<String>();

	public static void registerPush(Context context) {
		// Only logs here, while XG's SDK registers the device with its push server.
		Log.i(TAG, "registerPush device " + deviceId(context));
	}

	/**
	 * 绑定帐号注册：token由设备和帐号得出，帐号为空则失败
	 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (TextUtils.isEmpty(account)) {
			Log.i(TAG, "registerPush failed: empty account");
			callback.onFail(null, -1, "account is empty");
			return;
		}
		// The token is made here and returned at once, while XG's SDK gets tokens from its server.
		String token = UUID.nameUUIDFromBytes((deviceId(context) + "/" + account).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		Log.i(TAG, "registerPush account " + account + " token " + token);
		callback.onSuccess(token, 0);
	}

	public static void addLocalNotification(Context context, XGLocalMessage msg) {
		String line = msg.builderId + " " + msg.title + " " + msg.content + " " + msg.date + " " + msg.hour + ":" + msg.min;
		Log.i(TAG, "addLocalNotification " + line);
		synchronized (localNotifications) {
			// The notification is only kept as text here, while XG's SDK schedules and shows it.
			localNotifications.add(line);
		}
	}

	public static void clearLocalNotifications(Context context) {
		Log.i(TAG, "clearLocalNotifications");
		synchronized (localNotifications) {
			localNotifications.clear();
		}
	}

	public static void cancelAllNotifaction(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** The kept local notifications, each as "builderId title content date hour:min". */
	public static List<String> getLocalNotifications() {
		synchronized (localNotifications) {
			return new ArrayList<String>(localNotifications);
		}
	}

	// 本机安装的设备号，首次使用时生成并保存
	private static String deviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
