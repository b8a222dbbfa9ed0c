package com.quicksdk.notifier;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the answer to User.logout.
 */
public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String msg, String trace);
}
