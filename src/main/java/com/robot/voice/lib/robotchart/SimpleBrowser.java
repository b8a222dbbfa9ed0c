/*
 * Builds the in-app browser on the first intoBrowser call and adds it as a full-screen window
 * through WindowHolder. Later calls only load a new address into the same WebView. quitBrowser
 * removes the window and drops the views, so the next intoBrowser builds a fresh set. goTopBar
 * raises an open browser back above the other windows.
 */
package com.robot.voice.lib.robotchart;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.view.WindowHolder;

/**
 * 盖在机器人页面上的内置浏览器: 顶栏一个关闭按钮, 下面是网页。
 */
public class SimpleBrowser {
    private final Activity mActivity;
    private WindowHolder windowHolder;
    private LinearLayout rootView;
    private WebView webView;

    public SimpleBrowser(Activity activity) {
        mActivity = activity;
    }

    public void intoBrowser(String url) {
        MLog.i("intoBrowser " + url);
        // rootView doubles as the open flag: it is null until the browser is built and null again
        // after quitBrowser.
        if (rootView == null) {
            rootView = new LinearLayout(mActivity);
            rootView.setOrientation(LinearLayout.VERTICAL);
            Button close = new Button(mActivity);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    quitBrowser();
                }
            });
            rootView.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            webView = new WebView(mActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            // 链接在浏览器里打开
            webView.setWebViewClient(new WebViewClient());
            // A height of 0 with weight 1 lets the page fill whatever space the button leaves.
            rootView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            windowHolder = new WindowHolder();
            windowHolder.init(mActivity);
            // Null params make WindowHolder use a full-screen, translucent application window.
            windowHolder.addView(rootView, null);
        }
        webView.loadUrl(url);
    }

    /**
     * 浏览器连同顶栏放回机器人页面之上
     */
    public void goTopBar() {
        if (rootView != null) {
            // Re-adding a view that is already in a window moves that window to the top.
            windowHolder.addView(rootView, null);
        }
    }

    public void quitBrowser() {
        if (rootView != null) {
            MLog.i("quitBrowser");
            // Stops any load before the window goes, then drops the references. Calling again with
            // nothing open does nothing.
            webView.stopLoading();
            windowHolder.removeView(rootView);
            rootView = null;
            webView = null;
        }
    }
}
