/*
 * Single callback through which results reach the game, with a payload of type T.
 */
package com.soltaza.wrapper.listener;

/**
 * SDK结果回调：code为结果码，message为HJResultCode的名字，data为附带的数据。
 */
public interface HJResultDispatchListener<T> {

	void dispatchResult(int code, String message, T data);
}
