/*
 * Forwards to android.util.Log at info, debug and error level; HJGameUtil and HJInitUtil report
 * their failures here.
 */
package com.soltaza.wrapper.util;

import android.util.Log;

/**
 * SDK的日志，统一用一个TAG。
 */
public class HJLog {
	private static final String TAG = "HJSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
