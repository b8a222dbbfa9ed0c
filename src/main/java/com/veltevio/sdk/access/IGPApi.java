/*
 * Each method matches one registry name and one GPApiQueues entry point that takes the same
 * arguments, so a deferred call can be made later with those arguments.
 */
package com.veltevio.sdk.access;

import android.content.Context;

/**
 * The API that the library's caller registers in ApiRegistry; the queue threads make these calls.
 */
public interface IGPApi {
	void login(Context context, IGPUserObsv observer);
	void reLogin(Context context, IGPUserObsv observer);
	void buy(GPSDKGamePayment payment, IGPPayObsv observer);
	void exit(IGPExitObsv observer);
	void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer);
}
