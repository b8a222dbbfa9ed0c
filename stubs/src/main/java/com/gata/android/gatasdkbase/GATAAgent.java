/*
 * Each method only logs its name and arguments through record; nothing is kept, so calls work in
 * any order, even before initGATA.
 */
package com.gata.android.gatasdkbase;

import android.content.Context;
import android.util.Log;

import com.gata.android.gatasdkbase.util.game.GATAGameInfo;

/**
 * Stand-in for the analytics SDK (GATA): each call logs what it would record; nothing is sent.
 */
public class GATAAgent {

	private static final String TAG = "GATAAgent";

	public static void initGATA(Context context, GATAConstant.GATACountry country) {
		record("initGATA " + GATAGameInfo.getAppId(context) + " " + GATAGameInfo.getChannel(context) + " " + country);
	}

	public static void onStart() {
		record("onStart");
	}

	public static void onResume() {
		record("onResume");
	}

	public static void onPause() {
		record("onPause");
	}

	public static void onStop() {
		record("onStop");
	}

	public static void onDestroy() {
		record("onDestroy");
	}

	public static void setEvent(String eventName) {
		record("setEvent " + eventName);
	}

	public static void gaeaLogin(String gaeaId) {
		record("gaeaLogin " + gaeaId);
	}

	public static void roleCreate(String accountId, String serverInfo) {
		record("roleCreate " + accountId + " " + serverInfo);
	}

	public static void roleLogin(String accountId, String serverInfo, int level) {
		record("roleLogin " + accountId + " " + serverInfo + " " + level);
	}

	public static void roleLogout() {
		record("roleLogout");
	}

	public static void setLevel(int level) {
		record("setLevel " + level);
	}

	public static void registDeviceToken(String token) {
		record("registDeviceToken " + token);
	}

	private static void record(String what) {
		Log.i(TAG, what);
	}
}
