/*
 * Five window events: init, close, gift, audio and chat.
 */
package com.welbetec.live.constant;

/**
 * 直播窗口上的动作，经 GAEALiveDelegateListener 通知游戏
 */
public enum GAEALiveAction {
	GAEALiveActionInit,
	GAEALiveActionClose,
	GAEALiveActionGift,
	GAEALiveActionAudio,
	GAEALiveActionChat
}
