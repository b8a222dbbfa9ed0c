package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * Stand-in (QuickSDK, the channel's sign-in and billing service): the answer to the sign-in dialog of a switch (Extend function 107).
 */
public interface SwitchAccountNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String msg, String trace);

	void onCancel();
}
