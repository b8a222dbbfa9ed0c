/*
 * Builds an HJInitInfo from the app's manifest meta-data and keeps the resolved server address in
 * a static field. Code that has no HJInitInfo, such as the extend-switch request, reads that
 * address through getHjServer. Call getGlobalConfig before such requests; until then getHjServer
 * returns the default.
 */
package com.soltaza.wrapper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soltaza.wrapper.bean.HJInitInfo;

/**
 * 读取SDK配置：manifest的meta-data HJ_APPID、HJ_APPKEY、HJ_PUBLICKEY、HJ_SERVER。
 */
public class HJInitUtil {
	/** 没有配置HJ_SERVER时用的服务器地址 */
	public static final String DEFAULT_SERVER = "https://login.sdk.example";
	/** 最近一次读到的服务器地址，给不带配置的请求用 */
	private static String hjServer = DEFAULT_SERVER;

	public static HJInitInfo getGlobalConfig(Context context) {
		HJInitInfo initInfo = new HJInitInfo();
		// Set before the try, so the default survives both a missing HJ_SERVER entry and a
		// NameNotFoundException.
		initInfo.setHjServer(DEFAULT_SERVER);
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// aapt可能把数字存成int，所以用String.valueOf；没有配置的项为null
			initInfo.setAppId(getMeta(metaData, "HJ_APPID"));
			initInfo.setAppKey(getMeta(metaData, "HJ_APPKEY"));
			initInfo.setHjPublicKey(getMeta(metaData, "HJ_PUBLICKEY"));
			if (getMeta(metaData, "HJ_SERVER") != null) {
				initInfo.setHjServer(getMeta(metaData, "HJ_SERVER"));
			}
			initInfo.setVersionCode(pm.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			HJLog.e("getGlobalConfig:" + e.toString());
		}
		// Runs even after a failure, and then stores the default; each call overwrites the shared
		// value.
		hjServer = initInfo.getHjServer();
		return initInfo;
	}

	public static String getHjServer() {
		return hjServer;
	}

	private static String getMeta(Bundle metaData, String name) {
		if (metaData == null || metaData.get(name) == null) {
			return null;
		}
		return String.valueOf(metaData.get(name));
	}
}
