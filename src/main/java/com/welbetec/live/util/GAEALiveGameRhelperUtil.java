/*
 * Looks up layout, view id and string resource ids by name in the calling app's package at run
 * time; getIdentifier gives 0 when no resource has that name.
 */
package com.welbetec.live.util;

import android.content.Context;

/**
 * 按名字取资源 id，SDK 不依赖游戏的 R 类
 */
public class GAEALiveGameRhelperUtil {

	public static int getLayoutResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getIdResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getStringResIDByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
