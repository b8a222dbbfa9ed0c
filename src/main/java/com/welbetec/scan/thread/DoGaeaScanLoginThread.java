/*
 * Runnable that requests a scan-login URL with the game ID, platform, user info, login token,
 * channel and user ID as query parameters, then reports to the caller's Handler. It posts exactly
 * one message with what 0. Its bundle holds retCode "0" only when the response parses to JSON
 * whose retCode is "0". On any other outcome, including exceptions, the bundle is empty, so the
 * receiver can tell success by the presence of that key.
 */
package com.welbetec.scan.thread;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welbetec.scan.util.GAEAScanGameUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class DoGaeaScanLoginThread implements Runnable {

    private static String TAG       = DoGaeaScanLoginThread.class.getName();

    private final int GET_GAEASCAN_LOGING_RES = 0;

    private Handler    handler;

    public Activity context;

    public String scan_code_url;

    public String loginToken;

    public String userID;

    public String channel;

    public String gameId;

    public String userInfo;


    public DoGaeaScanLoginThread(String scan_code_url,String loginToken, String userID, String channel,String gameId
            ,String userInfo, Handler handler) {
        this.scan_code_url = scan_code_url;
        this.loginToken = loginToken;
        this.userID = userID;
        this.channel = channel;
        this.gameId = gameId;
        this.userInfo = userInfo;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The format joins parameters with '&', so scan_code_url must already carry a query
        // string; every value except the fixed platform is URL-encoded as UTF-8, and a null value
        // makes encode throw, which ends in an empty bundle.
        try {
            // 启动线程查询登录的
            String url = String.format("%s&productID=%s&platform=%s&userInfo=%s&loginToken=%s&channel=%s&userID=%s", scan_code_url, URLEncoder.encode(gameId, "utf-8"), "android", URLEncoder.encode(userInfo,"utf-8"), URLEncoder.encode(loginToken, "utf-8"), URLEncoder.encode(channel, "utf-8"), URLEncoder.encode(userID, "utf-8"));
            // the full url carries the login token, so only the base url is logged
            Log.d(TAG, "url:" + scan_code_url);
            String ret = GAEAScanGameUtil.httpGet(url, "utf-8");
            Log.d(TAG, "ret:" + ret);
            // A null response from httpGet, or one that does not parse to JSON, leaves the bundle
            // empty.
            if (ret != null) {
                JSONObject retJosn = GAEAScanGameUtil.parseResult2Json(ret);
                if (retJosn != null) {
                    Log.d(TAG, retJosn.toString());
                    // optString gives "" for a missing key, so a response without retCode counts
                    // as failure, while a numeric 0 is turned into "0" and counts as success.
                    if("0".equals(retJosn.optString("retCode"))){
                        bundle.putString("retCode", "0");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        // Sent after the try block so the handler gets a reply on success and on failure alike.
        msg.what = GET_GAEASCAN_LOGING_RES;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
