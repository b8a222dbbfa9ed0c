/*
 * Two possible regions, with no further data attached to either.
 */
package com.welbetec.live.constant;

/**
 * 直播区域，随请求一起发给直播服务器
 */
public enum GAEALiveRegion {
	GAEALiveRegionChina,
	GAEALiveRegionTaiwan
}
