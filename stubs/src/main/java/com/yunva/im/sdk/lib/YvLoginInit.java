package com.yunva.im.sdk.lib;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the voice chat SDK's (Yunva) start: keeps the application and the app id it was
 * started with, which the robot voice library reads.
 */
public class YvLoginInit {

	public static Context context;

	public static String appId;

	public static void initApplicationOnCreate(Application application, String appId) {
		context = application;
		YvLoginInit.appId = appId;
		Log.i("YvLoginInit", "initApplicationOnCreate " + appId);
	}
}
