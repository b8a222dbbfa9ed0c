/*
 * Provides small HTTP and JSON helpers for the scan login: httpGet returns the reply body as text
 * or null, and parseResult2Json turns such text into a JSONObject or null.
 */
package com.welbetec.scan.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GAEAScanGameUtil {

    private static String TAG = GAEAScanGameUtil.class.getName();

    /**
     * GET请求，返回应答内容；失败或非200时返回null
     */
    public static String httpGet(String url, String charset) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits for connecting and for each read, so a silent server ends in the
            // catch with null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns null before the body is read; the finally block
            // still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in = conn.getInputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            // Decodes the collected bytes with the caller's charset; an unknown charset name
            // throws and yields null.
            return out.toString(charset);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * 解析为JSON，不是JSON时返回null
     */
    public static JSONObject parseResult2Json(String result) {
        try {
            return new JSONObject(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
