/*
 * Gson fills the private fields directly from the page's JSON, and any missing key stays null.
 */
package com.robot.voice.lib.model;

/**
 * 页面的跳转: 地址和跳转方式("1" 内置浏览器, "2" 外部浏览器)。
 */
public class JumpParam {
    private String url;
    private String skipType;

    public String getUrl() {
        return url;
    }

    public String getSkipType() {
        return skipType;
    }
}
