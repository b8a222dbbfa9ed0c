/*
 * Owns the single web view that shows the robot chat page in a window over the host Activity, plus
 * an in-app browser for links. goRobotView resolves the library and Activity, builds the
 * WebviewHolder and WindowHolder once and registers the JavaScript bridge. It then attaches the
 * web view and loads a URL built from app and device values. Page finish, title changes and the
 * back key route back here: the first two inject script through the holder, and back closes the
 * chat. quitRobotChartUi and release tear down the browser and the holders, so the next
 * goRobotView builds them anew.
 */
package com.robot.voice.lib.robotchart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.robot.voice.lib.ImRobotLib;
import com.robot.voice.lib.config.UrlBuilder;
import com.robot.voice.lib.model.JumpParam;
import com.robot.voice.lib.utils.MLog;
import com.robot.voice.lib.utils.UUIDGenerator;
import com.robot.voice.lib.utils.VersionTools;
import com.robot.voice.lib.utils.network.TelephonyUtil;
import com.robot.voice.lib.view.WebviewHolder;
import com.robot.voice.lib.view.WindowHolder;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RobotChartUiManager {
    /**
     * Double-checked lazy singleton. volatile makes a fully built instance visible to other
     * threads.
     */
    private static volatile RobotChartUiManager instance = null; //单例
    private SimpleBrowser simpleBrowser; //浏览器工具类
    private ImRobotLib voiceLib;
    private Activity mActivity;//上下文
    View fullScreenView;

    WindowHolder windowHolder;
    WebviewHolder webviewHolder;

    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    };

    /**
     * Appends appid, uuid, appversion, ostype, vendor, model and osversion to the configured page
     * URL. The values are appended as they are, with no URL encoding.
     */
    private String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder(UrlBuilder.getInstance().getRobotChartWebviewUrl());

        stringBuilder.append("?")
                .append("appid=")
                .append(ImRobotLib.getInstance().getAppId())
                .append("&uuid=")
                .append(UUIDGenerator.getUUID(mActivity))
                .append("&appversion=")
                .append(VersionTools.getAppVersion(mActivity))
                .append("&ostype=")
                .append(TelephonyUtil.getOsType())
                .append("&vendor=")
                .append(TelephonyUtil.getManufacturer())
                .append("&model=")
                .append(TelephonyUtil.getTelephonyModel())
                .append("&osversion=")
                .append(TelephonyUtil.getSystemVersionName());

        MLog.i("url : " + stringBuilder.toString());

        return stringBuilder.toString();
    }


    public static RobotChartUiManager getInstance() {
        if (instance == null) {
            synchronized (RobotChartUiManager.class) {
                if (instance == null) {
                    instance = new RobotChartUiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the library and Activity. The holders stay, so a later goRobotView resolves the
     * Activity again but reuses an existing web view.
     */
    public void ReleaseRobotChartUi() {
        voiceLib = null;
        mActivity = null;

    }

    /**
     * Returns 0 after starting the load, -2 when ImRobotLib has no instance, and -1 when no
     * Activity can be found.
     */
    public int goRobotView() {

        if (null == voiceLib) {
            voiceLib = ImRobotLib.getInstance();
            if (null == voiceLib) {
                return -2;
            }
        }

        if (null == mActivity) {
            // If the library context's toString contains cocos2dx, the Cocos2d-x activity is used.
            // Otherwise the current Unity activity is used and also stored back as the library
            // context.
            if (ImRobotLib.getInstance().getmContext().toString().contains("cocos2dx")) {
                mActivity = (Activity) Cocos2dxActivity.getContext();
            } else {
                mActivity = UnityPlayer.currentActivity;
                ImRobotLib.getInstance().setmContext(UnityPlayer.currentActivity);
            }
            if (null == mActivity) {
                return -1;
            }
        }
        // The holders and JavaScript bridge are built once per session. quitRobotChartUi resets
        // them, so reopening after a quit builds new ones.
        if (webviewHolder == null) {
            MLog.i("intoRobotChar");


            webviewHolder = new WebviewHolder(mActivity);
            webviewHolder.init(null);

            // Exposes robotChartJsInterfaces to page script as voiceLibRobotChartV1, then
            // configures it with this web view, the library and this manager.
            webviewHolder.getWebView().addJavascriptInterface(robotChartJsInterfaces, "voiceLibRobotChartV1");
            //js调用对象
            robotChartJsInterfaces.config(webviewHolder.getWebView(), voiceLib, this);
            if (windowHolder == null) {
                windowHolder = new WindowHolder();
            }
            windowHolder.init(mActivity);
        }

        // Runs on every call, even when the web view already exists. The listeners and the URL
        // below are also set again each time.
        windowHolder.addView(webviewHolder.getWebView(), null);

        webviewHolder.getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Back closes the whole chat UI and consumes the key. Other keys fall through
                    // to the web view.
                    case KeyEvent.KEYCODE_BACK:
                        MLog.i("webview on key back");
                        quitRobotChartUi();
                        return true;
                }
                return false;
            }
        });

        webviewHolder.getWebView().setWebChromeClient(new RobotWebChromeClient());
        webviewHolder.getWebView().setWebViewClient(new RobotWebViewClient());

        webviewHolder.getWebView().loadUrl(buildUrl());
        return 0;
    }

    /**
     * Sets the Activity and library, then opens the view. Exceptions from goRobotView are logged,
     * not passed to the caller.
     */
    public void imRobotChartUi(Activity context, ImRobotLib mvoiceLib) {
        mActivity = context;
        voiceLib = mvoiceLib;

        try {
            goRobotView();
        } catch (Exception e) {
            Log.i("ContentValues", "imRobotChartUi: open robot webview faile" + e);
        }

    }


    //js调用对象
    private RobotChartJsInterfaces robotChartJsInterfaces = new RobotChartJsInterfaces();

    /**
     * 跳转到某个h5界面
     */
    public void intoBrowser(JumpParam jumpParam) {


        // Needs a non-empty URL. Skip type 1 opens it in the in-app SimpleBrowser, type 2 sends it
        // to an external browser, and any other value does nothing.
        if (jumpParam == null || TextUtils.isEmpty(jumpParam.getUrl())) {
            MLog.i("jumpParam is empty");
            return;
        }

        if ("1".equals(jumpParam.getSkipType())) {
            intoBrowser(jumpParam.getUrl());
        } else if ("2".equals(jumpParam.getSkipType())) {


            Uri uri = Uri.parse(jumpParam.getUrl());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // First targets the stock Android browser activity by class name. If that activity is
            // not found, it falls back to any app handling a browsable text/html view intent, and
            // a failure there is dropped silently.
            intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
            // With no Activity resolved yet, the external case does nothing.
            if (mActivity != null) {
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                    MLog.e("ActivityNotFoundException e", e);

                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setDataAndType(uri, "text/html");

                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try {
                        mActivity.startActivity(intent);
                    } catch (Exception ee) {
                    }

                }
            }
        }
    }


    /**
     * 跳转到某个h5界面
     */
    public void intoBrowser(final String url) {

        // The browser is created lazily with the current Activity and kept until quitBrowser
        // clears it.
        if (simpleBrowser == null) simpleBrowser = new SimpleBrowser(mActivity);

        simpleBrowser.intoBrowser(url);
    }

    /**
     * Only stores the Activity and library for a later goRobotView, unlike imRobotChartUi, which
     * also opens the view at once.
     */
    public void intoRobotChartUi(Activity context, ImRobotLib mvoiceLib) {

        mActivity = context;
        voiceLib = mvoiceLib;

    }

    class RobotWebViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Script is injected after each page finishes loading, and again on every title change
            // in the chrome client below.
            webviewHolder.loadjs();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            MLog.i("onReceivedError:" + error.getDescription());
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            MLog.i("onReceivedHttpError:" + errorResponse.toString());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            MLog.i("onReceivedSslError:" + error.toString());
            // The default WebViewClient handling cancels the load on an SSL error. This override
            // only logs before deferring to it.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            MLog.i("onPageStarted");
        }
    }

    class RobotWebChromeClient extends WebChromeClient {


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Also calls goTopBar on the in-app browser when one exists.
            webviewHolder.loadjs();

            if (simpleBrowser != null) {
                simpleBrowser.goTopBar();
            }

        }

    }


    /**
     * Nulls the browser after quitting it, so the next intoBrowser creates a fresh one.
     */
    public void quitBrowser() {
        if (simpleBrowser != null) {
            simpleBrowser.quitBrowser();
            simpleBrowser = null;
        }

    }

    /**
     * 回收资源
     */
    public void quitRobotChartUi() {
        quitBrowser();

        // Releases the web view, removes it from the window, then drops both holders together, so
        // goRobotView rebuilds both.
        if (webviewHolder != null) {
            MLog.i("quitRobotChartUi");
            webviewHolder.release();

            windowHolder.removeView(webviewHolder.getWebView());

            webviewHolder = null;
            windowHolder = null;
        }
    }

    /**
     * Full teardown. quitRobotChartUi already nulls windowHolder when a web view existed, and this
     * line also covers a window holder left without one.
     */
    public void release() {
        this.quitBrowser();
        quitRobotChartUi();
        windowHolder = null;
        fullScreenView = null;
    }

}
