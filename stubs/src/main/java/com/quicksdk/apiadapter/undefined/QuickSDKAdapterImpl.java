package com.quicksdk.apiadapter.undefined;

import android.app.Activity;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;

/**
 * Stand-in for QuickSDK's test channel adapter (not available here), as the float toolbar uses it:
 * the game's exit goes to the game's ExitNotifier when it has one, login opens the sign-in dialog
 * again, and a message is shown as a toast.
 */
public class QuickSDKAdapterImpl {
	private static final QuickSDKAdapterImpl instance = new QuickSDKAdapterImpl();

	public static QuickSDKAdapterImpl getInstance() {
		return instance;
	}

	public boolean isGameExpandEnabled() {
		return QuickSDK.getInstance().getExitNotifier() != null;
	}

	public void openGameExit(Activity activity) {
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}

	public void openLogin(Activity activity) {
		User.getInstance().login(activity);
	}

	public void toastMSG(String msg, Activity activity) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
