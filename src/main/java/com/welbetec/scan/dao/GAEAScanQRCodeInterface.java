/*
 * Contract for a QR-code scan login component: start it with the login details and a listener,
 * pass activity results to it, and read its version.
 */
package com.welbetec.scan.dao;

import android.app.Activity;
import android.content.Intent;

import com.welbetec.scan.listener.GAEAScanQRCodeDelegateListener;

public interface  GAEAScanQRCodeInterface {

    public void startWithLoginToken(Activity context, String loginToken, String userID, String channel, String gameId, String userInfo, GAEAScanQRCodeDelegateListener delegateListener);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public String  getSDKVersion();

}
