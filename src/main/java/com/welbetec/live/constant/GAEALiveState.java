/*
 * Five player states; no transitions or data are defined here.
 */
package com.welbetec.live.constant;

/**
 * 播放状态
 */
public enum GAEALiveState {
	GAEALiveStatePrepared,
	GAEALiveStateStopped,
	GAEALiveStatePlaying,
	GAEALiveStatePaused,
	GAEALiveStateInterrupted
}
