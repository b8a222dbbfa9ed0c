/*
 * Three levels declared low to high, so their ordinal order matches quality.
 */
package com.welbetec.live.constant;

/**
 * 清晰度：流畅、高清、超清
 */
public enum GAEALiveVideoResolutionLevel {
	GAEALiveVideoResolutionLevelLow,
	GAEALiveVideoResolutionLevelMedium,
	GAEALiveVideoResolutionLevelHigh
}
