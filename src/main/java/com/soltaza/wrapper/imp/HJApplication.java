/*
 * Adds nothing beyond Application; onCreate only calls the superclass.
 */
package com.soltaza.wrapper.imp;

import android.app.Application;

/**
 * 渠道SDK的Application，游戏的Application继承它。
 */
public class HJApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
