/*
 * Base class for per-channel SDK wrappers, where the lifecycle hooks and most feature methods only
 * log and the capability queries return fixed defaults, so a subclass overrides what its channel
 * supports. init stores the activity, the listener and the global config, then hands mHandler to
 * HJApi.checkBBS. mHandler turns incoming message codes into init and login results on that
 * listener and records whether the forum can open. initGAEAConfig runs a background thread whose
 * bundle reports an extend switch and may block login with a dialog. gaeaSubmitExtendData fills
 * mGameUserInfo, which showBBS later reads, so data must be submitted before showBBS.
 */
package com.soltaza.wrapper.base.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltaza.HJApi;
import com.google.gson.Gson;
import com.soltaza.thread.GAEAConfigExtendSwitchThread;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.bean.GameUserInfo;
import com.soltaza.wrapper.bean.HJChannelCtrl;
import com.soltaza.wrapper.bean.HJInitInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJShareParams;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.soltaza.wrapper.util.HJGameUtil;
import com.soltaza.wrapper.util.HJInitUtil;
import com.soltaza.wrapper.util.HJLog;

import org.json.JSONObject;

public abstract class HJBaseWrapper {

    public static final String orderID = "orderID";
    public static final String orderTime = "orderTime";

    /**
     * Set by init and read by exitGame and by the default branch of mHandler, so it is null until
     * init runs.
     */
    public Activity mContext;
    public HJUserInfo mHJUserInfo;
    public HJInitInfo mInitInfo;

    /**
     * Stays null until gaeaSubmitExtendData receives non-null data, and showBBS reads it without
     * checking.
     */
    public GameUserInfo mGameUserInfo;

    /**
     * Receives the init, login and exit results. mHandler calls it directly, so init must set it
     * before codes 1001 or 1003 to 1005 arrive.
     */
    public HJResultDispatchListener<HJUserInfo> mHJInitListener;
    public HJResultDispatchListener<HJOrderInfo> mHJPayListener;

    /**
     * Cleared by switchAccount before it calls login again.
     */
    public boolean isLogin = false;
    // 是否可以论坛
    public boolean canOpenBBS = false;

    public void onStart(Activity context) {
        HJLog.i("onStart");
    }

    public void onStop(Activity context) {
        HJLog.i("onStop");
    }

    public void onResume(Activity context) {
        HJLog.i("onResume");
    }

    public void onPause(Activity context) {
        HJLog.i("onPause");
    }


    public void onRestart(Activity context) {
        HJLog.i("onRestart");
    }

    public void onDestroy(Activity context) {
        HJLog.i("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        HJLog.i("onNewIntent");
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        HJLog.i("onActivityResult");
    }

    public void onConfigurationChanged(Activity context) {
        HJLog.i("onConfigurationChanged");
    }

    public void onSaveInstanceState(Bundle outState) {
        HJLog.i("onSaveInstanceState");
    }


    /**
     * The result is sent to checkBBS, to the config thread and to HJApi.handleMsg, so it must be
     * valid before init runs.
     */
    public abstract String getChannel();


    /**
     * mInitInfo and mContext are assigned before checkBBS runs, so the messages it triggers find
     * both set when mHandler handles them.
     */
    public void init(Activity context, HJResultDispatchListener<HJUserInfo> hjInitListener) {
        HJLog.i("init");
        this.mHJInitListener = hjInitListener;
        mInitInfo = HJInitUtil.getGlobalConfig(context);
        this.mContext = context;

        HJApi.checkBBS(mInitInfo, getChannel(), mHandler);

    }


    /**
     * Needs init to have run first, because the thread below reads mInitInfo. The no-argument
     * Handler binds to the calling thread's Looper, so the result is delivered on that thread, and
     * the calling thread must have a Looper.
     */
    public void initGAEAConfig(Activity context, final HJResultDispatchListener<String> hjResultDispatchListener) {
        HJLog.i("initGAEAConfig");

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle mBundle = msg.getData();
                // A bundle without "extendSwith" is reported as -1 with FAILED and a null value.
                if (mBundle.getString("extendSwith") != null) {
                    HJLog.d("extendSwith" + ":" + mBundle.getString("extendSwith"));
                    if (hjResultDispatchListener != null) {
                        hjResultDispatchListener.dispatchResult(0, HJResultCode.SUCCESS.toString(), mBundle.getString("extendSwith"));
                    }
                } else  if(hjResultDispatchListener!=null){
                    hjResultDispatchListener.dispatchResult(-1, HJResultCode.FAILED.toString(), null);
                }
                // This check runs whether or not the switch was found. When IsAdmitLogin returns
                // false for the value, the channel control dialog is shown.
                if (mBundle.getString("forbid_login") != null) {
                    HJLog.d("forbid_login" + ":" + mBundle.getString("forbid_login"));
                    if(HJChannelCtrl.getInstance(context).IsAdmitLogin(mBundle.getString("forbid_login"))){
                        HJLog.d("允许登录");
                    }else{
                        HJLog.d("禁止登录");
                        HJChannelCtrl.getInstance(context).showDialog();
                    }
                }
            }
        };
        new Thread(new GAEAConfigExtendSwitchThread(mInitInfo.getAppId(), getChannel(), mInitInfo.getHjPublicKey(), handler)).start();


    }

    public void login() {
        HJLog.i("login");
    }

    public boolean hasSwitchAccount() {
        return false;
    }

    /**
     * login here only logs, so a real switch depends on a subclass overriding login.
     */
    public void switchAccount() {
        HJLog.i("switchAccount");
        this.isLogin = false;
        this.login();
    }

    public boolean hasLogout() {
        return false;
    }

    public void logout() {
        HJLog.i("switchAccount");
    }

    /**
     * Needs mContext from init. Dialog codes 7, 8 and 9 are passed on with the same number, 8 and
     * 9 both mean CONTINUE_GAME, and any other code is ignored.
     */
    public void exitGame() {
        HJLog.i("exitGame");
        HJGameUtil.showExitDialog(mContext, new HJGameUtil.HJGameExitDialogListener() {
            @Override
            public void onComplete(int code) {
                switch (code) {
                    case 7:
                        HJLog.i("EXIT_SUCCESS");
                        if (mHJInitListener != null) {
                            mHJInitListener.dispatchResult(7, HJResultCode.EXIT_GAME.toString(), null);
                        }
                        break;
                    case 8:
                        HJLog.i("EXIT_FAILED");
                        if (mHJInitListener != null) {
                            mHJInitListener.dispatchResult(8, HJResultCode.CONTINUE_GAME.toString(), null);
                        }

                        break;
                    case 9:
                        HJLog.i("EXIT_CANCEL");
                        if (mHJInitListener != null) {
                            mHJInitListener.dispatchResult(9, HJResultCode.CONTINUE_GAME.toString(), null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only keeps the listener, so a subclass must report order results through mHJPayListener.
     */
    public void pay(Activity context, HJPayInfo payInfo, HJResultDispatchListener<HJOrderInfo> hjPayListener) {
        HJLog.i("pay");
        this.mHJPayListener = hjPayListener;
    }


    public boolean hasAntiAddictionQuery() {
        HJLog.i("hasAntiAddictionQuery");
        return false;
    }

    public void antiAddictionQuery(Activity context, HJResultDispatchListener<String> hjResultDispatchListener) {
        HJLog.i("antiAddictionQuery");
    }


    public boolean isShowUserCenter() {
        HJLog.i("isShowUserCenter");
        return false;
    }

    public void enterUserCenter(Activity context, HJResultDispatchListener<String> hjResultDispatchListener) {
        HJLog.i("enterUserCenter");
    }

    /**
     * Returns true because the base class does handle gaeaSubmitExtendData. It is the only
     * capability query here with a constant true result.
     */
    public boolean hasGaeaSubmitExtendData() {
        HJLog.i("hasGaeaSubmitExtendData");
        return true;

    }

    /**
     * Null data is only logged and leaves the previous mGameUserInfo in place. Otherwise Gson maps
     * the JSON keys onto the GameUserInfo fields and replaces the whole object.
     */
    public void gaeaSubmitExtendData(Activity context, String type, JSONObject _data) {
        HJLog.i("gaeaSubmitExtendData");
        if (_data == null) {
            HJLog.e("gaeaSubmitExtendData data is null");
        } else {
            HJLog.d("type:" + type + "_data:" + _data.toString());
            Gson gson = new Gson();
            mGameUserInfo = gson.fromJson(_data.toString(), GameUserInfo.class);
        }
    }


    public boolean hasHjShare() {
        HJLog.i("hasHjShare");
        return false;
    }

    public void hjShare(Activity context, HJShareParams shareParams, HJResultDispatchListener<String> hjResultDispatchListener) {
        HJLog.i("hjShare");
    }

    public boolean hasHjSocialContact() {
        HJLog.i("hasHjSocialContact");
        return false;
    }

    public void hjSocialContact(Activity context) {
        HJLog.i("hjSocialContact");
    }


    public boolean hasHjRealNameRegister() {
        HJLog.i("hasHjRealNameRegister");
        return false;
    }

    public void hjRealNameRegister(Activity context, String token, HJResultDispatchListener<String> hjResultDispatchListener) {
        HJLog.i("hjRealNameRegister");
    }

    public void createFlowView(Activity context) {
        HJLog.i("createFlowView");

    }

    public void removeFlowView(Activity context) {
        HJLog.i("removeFlowView");

    }

    public boolean IsCanControlFlowView() {
        HJLog.i("IsCanControlFlowView");
        return false;
    }

    public void other(Activity context) {
        HJLog.i("other");
    }

    public void setChannelUserId(String channelUserId) {
        HJLog.i("setChannelUserId：" + channelUserId);

        return;
    }


    /**
     * Reads the role id and role name from mGameUserInfo, so gaeaSubmitExtendData must have run
     * with data first. mInitInfo comes from init.
     */
    public void showBBS(Context context) {
        HJLog.i("showBBS");
        HJApi.showBBS(context, HJUserInfo.getInstance(), mInitInfo, mGameUserInfo.getRoleId(), mGameUserInfo.getRoleName());
        return;
    }


    /**
     * Reflects the last code-1015 message and stays false until one arrives.
     */
    public boolean CanOpenBBS() {
        HJLog.i("CanOpenBBS");
        return canOpenBBS;
    }

    public void showYSDKVPlayer() {
        HJLog.i("showYSDKVPlayer");

    }

    public boolean hasYSDKVPlayer() {
        HJLog.i("hasYSDKVPlayer");

        return false;
    }

    public void gaeaCostomService() {
    }
    public boolean hasGaeaCostomService() {
        return false;
    }

    /**
     * Built when the field is initialized, so it is bound to the Looper of the thread that
     * constructs the wrapper.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HJLog.d("msg.what:" + msg.what);
            switch (msg.what) {
                case 1001:
                    // Code 1001 is reported as result 0, INIT_SUCCESS.
                    mHJInitListener.dispatchResult(0, HJResultCode.INIT_SUCCESS.toString(), null);
                    break;
                case 1003:
                    HJApi.hideActive();
                    HJLog.i("uid" + HJUserInfo.getInstance().getUserId());

                    // Code 1003 is reported as result 1 with the HJUserInfo singleton, which
                    // carries the logged-in user.
                    mHJInitListener.dispatchResult(1, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance());
                    break;
                case 1004:
                case 1005:
                    // Codes 1004 and 1005 both give result 2, LOGIN_FAILED, with no data.
                    mHJInitListener.dispatchResult(2, HJResultCode.LOGIN_FAILED.toString(), null);
                    break;
                case 1015:
                    canOpenBBS = msg.getData().getBoolean("canOpen");
                    break;
                default:
                    // Unknown codes go to HJApi.handleMsg together with this same handler, so any
                    // messages it sends later come back to this switch.
                    HJApi.handleMsg(msg.what, msg.getData(), mContext, mInitInfo, getChannel(), mHandler);
            }
        }
    };



}
