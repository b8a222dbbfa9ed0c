package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;

/**
 * Stand-in for QuickSDK's Sdk (the channel's sign-in and billing service, not available here):
 * init answers the InitNotifier, success when both the app key and the app id are set; exit ends
 * the channel's session (its float toolbar) with no callback; the lifecycle calls do nothing.
 */
public class Sdk {
	private static final String TAG = "QuickSDK";
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String appKey, String appId) {
		Log.d(TAG, "init appId=" + appId);
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appId)) {
			QuickSDK.getInstance().getInitNotifier().onFailed("appKey or appId missing", "");
		} else {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void exit(Activity activity) {
		Log.d(TAG, "exit");
		FloatToolBar.destroy();
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
