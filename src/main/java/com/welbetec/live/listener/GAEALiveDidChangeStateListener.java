/*
 * Reports each playback-state change to the host with a message and a typed payload.
 */
package com.welbetec.live.listener;

import com.welbetec.live.constant.GAEALiveState;

public interface GAEALiveDidChangeStateListener<T> {

	/**
	 * 播放状态改变
	 */
	public void GAEALiveDidChangeState(GAEALiveState state, String message, T data);

}
