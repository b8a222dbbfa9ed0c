/*
 * Resolves the robot chart page address each time it is asked for.
 */
package com.robot.voice.lib.config;

/**
 * 机器人页面的地址。地址是个设置: JVM 属性 robotchart.url, 默认是正式地址。
 */
public class UrlBuilder {
    public static final String ROBOT_CHART_URL_PROPERTY = "robotchart.url";
    private static final String ROBOT_CHART_URL = "https://robot.voice.example/robotchart/index.html";
    private static final UrlBuilder instance = new UrlBuilder();

    public static UrlBuilder getInstance() {
        return instance;
    }

    public String getRobotChartWebviewUrl() {
        // The property is read on every call, so setting it at run time affects the next page
        // opened.
        return System.getProperty(ROBOT_CHART_URL_PROPERTY, ROBOT_CHART_URL);
    }
}
