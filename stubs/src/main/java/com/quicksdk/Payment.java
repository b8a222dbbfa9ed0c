package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for QuickSDK's Payment (the channel's billing, not available here): takes no money and
 * answers every order unpaid through the PayNotifier's failure. Only a test's own call to
 * setPaidForTest makes it answer paid.
 */
public class Payment {
	private static final String TAG = "QuickSDK";
	private static final Payment instance = new Payment();
	private boolean paid = false;

	public static Payment getInstance() {
		return instance;
	}

	/** For tests only: whether the next orders are answered paid. */
	public void setPaidForTest(boolean paid) {
		this.paid = paid;
	}

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(TAG, "pay " + orderInfo + " " + roleInfo);
		if (paid) {
			QuickSDK.getInstance().getPayNotifier().onSuccess("", orderInfo.getCpOrderID(), "");
		} else {
			QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
		}
	}
}
