/*
 * Static helpers the game activity calls: a connectivity check, a dialog built on the activity
 * stored by setActivity, and a battery receiver that reports percentages to Unity. It also
 * computes local midnight of today and of this week's Monday, with the Monday derived from the
 * start of today.
 */
package com.cyvodex.game.xianjian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;

/**
 * 系统相关的工具：网络检查、对话框、电量监听、日期计算
 */
public class SystemUtil {

	/**
	 * Held statically for showDialog, so setActivity must run before any dialog is shown.
	 */
	private static Activity mActivity = null;

	public static void setActivity(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 检查网络是否连通
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected. A network that
		// exists but is still connecting also counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 在当前Activity上弹出对话框，yes为确定按钮，no为取消按钮
	 */
	public static void showDialog(String title, String message,
			String yesText, DialogInterface.OnClickListener yesListener,
			String noText, DialogInterface.OnClickListener noListener,
			boolean cancelable) {
		new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(yesText, yesListener)
				.setNegativeButton(noText, noListener)
				.setCancelable(cancelable)
				.show();
	}

	/**
	 * 监听电量变化，以百分比通知Unity
	 */
	public static void registerBatteryReceiver(Activity activity) {
		// ACTION_BATTERY_CHANGED is sticky, so onReceive also runs once straight away with the
		// last known state.
		activity.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// Sends a whole percentage, rounded down: level 45 of scale 50 sends 90. Missing
				// extras default to 0 of 100.
				UnityPlayer.UnitySendMessage("GameMain", "BatteryLevelCall", String.valueOf(level * 100 / scale));
			}
		}, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	/**
	 * 本周周一的0点
	 */
	public static Date getCurrentMonday() {
		Calendar calendar = Calendar.getInstance();
		// Starting from midnight keeps the result at 0:00 of that Monday.
		calendar.setTime(getCurrentDay());
		// 周一为0，周日为6
		int days = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar.getTime();
	}

	/**
	 * 今天的0点
	 */
	public static Date getCurrentDay() {
		// Calendar.getInstance uses the default time zone, so this midnight is local time.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
