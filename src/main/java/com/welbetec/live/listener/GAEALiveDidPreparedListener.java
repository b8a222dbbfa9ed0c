/*
 * Reports the player's return code to the host with a message and payload.
 */
package com.welbetec.live.listener;

public interface GAEALiveDidPreparedListener<T> {

	/**
	 * 播放器出错时带着错误码回调
	 */
	public void GeaLiveDidPrepared(int retCode, String message, T data);

}
