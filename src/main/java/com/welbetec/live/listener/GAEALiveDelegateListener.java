/*
 * Reports window actions to the host, each with a message and a typed payload.
 */
package com.welbetec.live.listener;

import com.welbetec.live.constant.GAEALiveAction;

public interface GAEALiveDelegateListener<T> {

	/**
	 * 窗口动作回调（初始化、关闭、礼物、语音、聊天）
	 */
	public void GAEALiveDelegate(GAEALiveAction action, String message, T data);

}
