package com.quicksdk.notifier;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the answer to Payment.pay.
 */
public interface PayNotifier {
	void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

	void onFailed(String cpOrderId, String msg, String trace);

	void onCancel(String cpOrderId);
}
