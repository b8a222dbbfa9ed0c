package com.tencent.android.tpush;

/**
 * Stand-in for the push service's (XG) operation callback: the answer to a push registration.
 */
public interface XGIOperateCallback {

	public void onSuccess(Object data, int flag);

	public void onFail(Object data, int errCode, String msg);
}
