/*
 * Runs the scan-code login as a single shared instance. startWithLoginToken stores the login
 * values and listener and launches a QR scanner for a result. The host Activity passes its result
 * back through onActivityResult, which starts DoGaeaScanLoginThread with the scanned code, and
 * scanHandler turns the thread's reply into a success or failure call on the listener.
 * startWithLoginToken must run before a result arrives, since the later steps read the fields it
 * sets.
 */
package com.welbetec.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.welbetec.scan.dao.GAEAScanQRCodeInterface;
import com.welbetec.scan.listener.GAEAScanQRCodeDelegateListener;
import com.welbetec.scan.thread.DoGaeaScanLoginThread;

/**
 * Single shared entry for the scan-code login: asks a QR scanner app for the code, then sends the
 * login values to the scanned address and tells the listener the outcome.
 */
public class GAEAScanQRCode implements GAEAScanQRCodeInterface {

    private static String TAG = GAEAScanQRCode.class.getName();

    private static GAEAScanQRCode instance = null;

    private static final String SDK_VERSION = "1.0.0";

    /**
     * 扫码的请求码，不与照片的1001-1007重复
     */
    public static final int REQUEST_SCAN_QRCODE = 2001;

    /**
     * 扫码应用（ZXing协议）的动作和结果字段
     */
    public static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    public static final String SCAN_RESULT = "SCAN_RESULT";

    private String loginToken;

    private String userID;

    private String channel;

    private String gameId;

    private String userInfo;

    private GAEAScanQRCodeDelegateListener delegateListener;

    public static GAEAScanQRCode getInstance() {
        // Checks once without the lock and again inside it, so two threads racing past the first
        // check create only one instance.
        if (instance == null) {
            synchronized (GAEAScanQRCode.class) {
                if (instance == null) {
                    instance = new GAEAScanQRCode();
                }
            }
        }
        return instance;
    }

    @Override
    public void startWithLoginToken(Activity context, String loginToken, String userID, String channel, String gameId, String userInfo, GAEAScanQRCodeDelegateListener delegateListener) {
        this.loginToken = loginToken;
        this.userID = userID;
        this.channel = channel;
        this.gameId = gameId;
        this.userInfo = userInfo;
        this.delegateListener = delegateListener;

        // 启动扫码应用
        Intent intent = new Intent(SCAN_ACTION);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // The scanner's result arrives later in the host Activity's onActivityResult, tagged with
        // REQUEST_SCAN_QRCODE.
        context.startActivityForResult(intent, REQUEST_SCAN_QRCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left alone, so the host can forward every result
        // here.
        if (requestCode != REQUEST_SCAN_QRCODE)
            return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            delegateListener.GAEAScanQRCodeDelegate(false, "scan cancelled", null);
            return;
        }
        String scanCode = data.getStringExtra(SCAN_RESULT);
        Log.d(TAG, "scanCode:" + scanCode);
        // The login request runs off the main thread; its result comes back through scanHandler.
        new Thread(new DoGaeaScanLoginThread(scanCode, loginToken, userID, channel, gameId, userInfo, scanHandler)).start();
    }

    /**
     * 扫码登录的结果，retCode为"0"即成功
     */
    private Handler scanHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if ("0".equals(msg.getData().getString("retCode")))
                delegateListener.GAEAScanQRCodeDelegate(true, "scan login success", null);
            else
                delegateListener.GAEAScanQRCodeDelegate(false, "scan login failed", null);
        }
    };

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
