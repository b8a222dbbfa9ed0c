/*
 * Declares the contract of a channel wrapper: Activity lifecycle hooks, init and login, payment,
 * and pairs of optional features where a has or is query comes before each action. HJBaseWrapper
 * declares the same methods but does not implement this interface, and it lacks the two forum
 * methods near the end.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;

import org.json.JSONObject;

public interface WrapperBaseInterface {

    /**
     * Interface fields are implicitly public static final, so these two keys are shared constants.
     */
    String orderID = "orderID";
    String orderTime = "orderTime";


    /**
     * Each lifecycle method mirrors the Activity callback of the same name, and the host activity
     * is expected to forward those callbacks here.
     */
    public void onStart(Activity context);


    public void onStop(Activity context);


    public void onResume(Activity context);


    public void onPause(Activity context);



    public void onRestart(Activity context);


    public void onDestroy(Activity context);


    public void onNewIntent(Intent intent);


    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);


    public void onConfigurationChanged(Activity context);


    public void onSaveInstanceState(Bundle outState);


    public String getChannel();

    /**
     * The listener passed to init receives the init, login and exit results.
     */
    public void init(Activity context, HJResultDispatchListener<HJUserInfo> hjInitListener);

    /**
     * The listener receives the extend switch value, or a failure when the config carries none.
     */
    public void initGAEAConfig(Activity context,final HJResultDispatchListener<String> hjResultDispatchListener);


    void login();


    /**
     * Each boolean query reports whether the paired action that follows it is supported.
     */
    public boolean hasSwitchAccount();

    public void switchAccount();


    public boolean hasLogout();

    public void logout();


    public void exitGame();


    /**
     * The listener receives the order result for this payment.
     */
    public void pay(Activity context, HJPayInfo payInfo, HJResultDispatchListener<HJOrderInfo> hjPayListener);

    public boolean hasAntiAddictionQuery();


    public void antiAddictionQuery(Activity context, final HJResultDispatchListener<String> hjResultDispatchListener);

    public boolean isShowUserCenter();


    public void enterUserCenter(Activity context, HJResultDispatchListener<String> hjResultDispatchListener);

    public boolean hasGaeaSubmitExtendData();


    public void gaeaSubmitExtendData(Activity context, String type, JSONObject _data);

    public boolean hasHjShare();


    public void hjShare(Activity context, HJShareParams shareParams, HJResultDispatchListener<String> hjResultDispatchListener);

    public boolean hasHjSocialContact();


    public void hjSocialContact(Activity context);


    public boolean hasHjRealNameRegister();


    public void hjRealNameRegister(Activity context, String token, HJResultDispatchListener<String> hjResultDispatchListener);


    void createFlowView(Activity context);


    public void removeFlowView(Activity context);


    public boolean IsCanControlFlowView();


    public void other(Activity context);


    public void setChannelUserId(String channelUserId);


    public void showBBS(Context context);

    public boolean CanOpenBBS();

    /**
     * HJBaseWrapper has no counterpart for this pair.
     */
    public void showOppoForum();

    public boolean hasOppoForum();

    public void showYSDKVPlayer();

    public boolean hasYSDKVPlayer();

    public void gaeaCostomService();

    public boolean hasGaeaCostomService();



}
