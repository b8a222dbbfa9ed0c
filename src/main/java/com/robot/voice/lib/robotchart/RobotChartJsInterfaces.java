/*
 * Receives calls from the robot chart page's JavaScript and hands each one to RobotChartUiManager
 * on the WebView's UI thread. config must run first, since both methods use the WebView and
 * manager it stores.
 */
package com.robot.voice.lib.robotchart;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.model.JumpParam;

/**
 * 页面调用的方法(名字 voiceLibRobotChartV1)。页面在自己的线程里调用, 这里转到界面线程。
 */
public class RobotChartJsInterfaces {
    private WebView webView;
    private RobotChartUiManager uiManager;

    public void config(WebView webView, ImRobotLib voiceLib, RobotChartUiManager uiManager) {
        this.webView = webView;
        this.uiManager = uiManager;
    }

    /**
     * 跳转, json: {"url":"...","skipType":"1"}
     */
    @JavascriptInterface
    public void jump(String json) {
        // The JSON is parsed on the calling JavaScript thread before anything is posted. A string
        // that is not valid JSON makes Gson throw here, and nothing is posted.
        final JumpParam jumpParam = new Gson().fromJson(json, JumpParam.class);
        // post runs the Runnable on the WebView's UI thread, where views may be touched.
        webView.post(new Runnable() {
            @Override
            public void run() {
                uiManager.intoBrowser(jumpParam);
            }
        });
    }

    /**
     * 关闭机器人界面
     */
    @JavascriptInterface
    public void closeRobotChart() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                uiManager.quitRobotChartUi();
            }
        });
    }
}
