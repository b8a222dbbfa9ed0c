/*
 * Owns the robot chart WebView. init creates or adopts it and turns on JavaScript and DOM storage,
 * loadjs defines window.robotChart in the current page, and release stops loading. init must run
 * first, because the other methods use the view it stores.
 */
package com.robot.voice.lib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 机器人页面的 WebView。
 */
public class WebviewHolder {
    /**
     * 页面用的桥: robotChart.jump(url, skipType) 和 robotChart.close() 转给 voiceLibRobotChartV1。
     */
    private static final String BRIDGE_JS = "window.robotChart={"
            + "jump:function(url,skipType){voiceLibRobotChartV1.jump(JSON.stringify({url:url,skipType:String(skipType)}));},"
            + "close:function(){voiceLibRobotChartV1.closeRobotChart();}};";

    private final Activity mActivity;
    private WebView webView;

    public WebviewHolder(Activity activity) {
        mActivity = activity;
    }

    /**
     * view 为 null 时新建一个 WebView。
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(WebView view) {
        webView = view != null ? view : new WebView(mActivity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 注入页面的桥
     */
    public void loadjs() {
        // The script runs in the page that is loaded now, so a new page load loses
        // window.robotChart and needs loadjs again. The wrapper turns skipType into a string to
        // match JumpParam's String field. evaluateJavascript must be called on the UI thread.
        webView.evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * 停下页面
     */
    public void release() {
        webView.stopLoading();
    }
}
