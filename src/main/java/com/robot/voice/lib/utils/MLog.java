/*
 * Thin wrapper around android.util.Log that tags every info and error line with ImRobotLib.
 */
package com.robot.voice.lib.utils;

import android.util.Log;

public class MLog {
    private static final String TAG = "ImRobotLib";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
