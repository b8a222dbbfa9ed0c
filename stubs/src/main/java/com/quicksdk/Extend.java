package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for QuickSDK's Extend (the channel's extra functions, not available here): 103 shows
 * the float toolbar, 104 hides it, 107 switches the account through the sign-in dialog and
 * answers the SwitchAccountNotifier. The test adapter has no channel type of its own (0).
 */
public class Extend {
	private static final String TAG = "QuickSDK";
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return 0;
	}

	public boolean isFunctionSupported(int function) {
		return function == 103 || function == 104 || function == 107;
	}

	public void callFunction(Activity activity, int function) {
		Log.d(TAG, "callFunction " + function);
		switch (function) {
		case 103:
			FloatToolBar.create(activity);
			FloatToolBar.show();
			break;
		case 104:
			FloatToolBar.hide();
			break;
		case 107:
			final SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
			User.getInstance().signIn(activity, "切换账号", new LoginNotifier() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					notifier.onSuccess(userInfo);
				}

				@Override
				public void onFailed(String msg, String trace) {
					notifier.onFailed(msg, trace);
				}

				@Override
				public void onCancel() {
					notifier.onCancel();
				}
			});
			break;
		}
	}
}
