package com.quicksdk.notifier;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the answer to the channel's game exit (the float toolbar's exit).
 */
public interface ExitNotifier {
	void onSuccess();

	void onFailed(String msg, String trace);
}
