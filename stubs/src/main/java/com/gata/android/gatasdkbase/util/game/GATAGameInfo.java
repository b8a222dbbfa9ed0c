package com.gata.android.gatasdkbase.util.game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's (GATA) game info: the app id and channel from the manifest
 * meta-data GATA_APPID and GATA_CHANNEL, the version name from the package.
 */
public class GATAGameInfo {

	private static final String TAG = "GATAGameInfo";

	public static String getAppId(Context context) {
		return metaData(context, "GATA_APPID");
	}

	public static String getChannel(Context context) {
		return metaData(context, "GATA_CHANNEL");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	private static String metaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return String.valueOf(metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}
}
