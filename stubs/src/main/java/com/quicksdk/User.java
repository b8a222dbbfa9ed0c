package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

/**
 * Stand-in for QuickSDK's User (the channel's sign-in and billing service, not available here):
 * login shows a sign-in dialog with an account field. OK with an account answers the
 * LoginNotifier's success with that account as UID and a new token, OK with none its failure,
 * Cancel its cancel. logout answers the LogoutNotifier; the role the game sets is kept.
 */
public class User {
	private static final String TAG = "QuickSDK";
	private static final User instance = new User();
	private GameRoleInfo roleInfo;

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		signIn(activity, "登录", QuickSDK.getInstance().getLoginNotifier());
	}

	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		QuickSDK.getInstance().getLogoutNotifier().onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
		this.roleInfo = roleInfo;
		Log.d(TAG, "setGameRoleInfo isCreate=" + isCreate + " " + roleInfo);
	}

	/** The sign-in dialog, for a login or (Extend 107) a switch, on the UI thread whatever thread calls. */
	void signIn(final Activity activity, final String title, final LoginNotifier notifier) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSignIn(activity, title, notifier);
			}
		});
	}

	private void showSignIn(Activity activity, String title, final LoginNotifier notifier) {
		final EditText account = new EditText(activity);
		account.setHint("账号");
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(account)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String uid = account.getText().toString().trim();
						Log.d(TAG, "sign in uid=" + uid);
						if (TextUtils.isEmpty(uid)) {
							notifier.onFailed("no account", "");
						} else {
							notifier.onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						notifier.onCancel();
					}
				})
				.show();
	}
}
