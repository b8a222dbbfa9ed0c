/*
 * Reads the system brightness and overrides it for this activity's window only.
 */
package com.cyvodex.game.brightness;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 亮度管理：读取系统亮度，设置当前窗口的亮度（0~255）
 */
public class BrightnessManager {
	private Activity mActivity;

	public BrightnessManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 系统亮度 0~255
	 */
	public int getSysBrightness() {
		// Falls back to 255 when the setting cannot be found.
		return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 只改变本窗口的亮度，不改系统设置
	 */
	public void setAppBrightness(int brightness) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// Maps 0..255 onto the window's 0..1 scale; for example, 128 gives about 0.502. A negative
		// argument gives a negative value, which the window takes as no override.
		lp.screenBrightness = brightness / 255f;
		// The changed attributes only take effect once they are set back on the window.
		mActivity.getWindow().setAttributes(lp);
	}
}
