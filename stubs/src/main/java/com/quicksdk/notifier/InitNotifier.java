package com.quicksdk.notifier;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the answer to Sdk.init.
 */
public interface InitNotifier {
	void onSuccess();

	void onFailed(String msg, String trace);
}
