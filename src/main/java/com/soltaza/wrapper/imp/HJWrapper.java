/*
 * Connects the game-facing WrapperBaseInterface to the QuickSDK channel SDK and turns every
 * channel outcome into a numeric result code for the game's listener. init stores the context and
 * listener, loads config, registers all channel notifiers and forwards lifecycle calls to Sdk. A
 * login or account switch is first verified on a background GetUserIdThread, which posts to the
 * server's login.php and then either dispatches a result or hands off to HJApi.checkActive with
 * the main handler, whose 1001, 1003, 1004 and 1005 cases finish the flow. A payment first fetches
 * an order id on another thread and only then opens the channel payment. init must run before
 * login, pay, initGAEAConfig or exitGame, since they read the context and initInfo it stores.
 */
package com.soltaza.wrapper.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.soltaza.HJApi;
import com.google.gson.Gson;
import com.soltaza.thread.CheckBBSOpenThread;
import com.soltaza.thread.GAEAConfigExtendSwitchThread;
import com.soltaza.thread.GetOrderIdThread;
import com.soltaza.wrapper.HJChannel;
import com.soltaza.wrapper.HJResultCode;
import com.soltaza.wrapper.base.dao.WrapperBaseInterface;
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
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

public class HJWrapper implements WrapperBaseInterface{
	protected static final String TAG = HJWrapper.class.getName();
	/**
	 * Single shared instance, built lazily by getInstance; every caller and every notifier works
	 * on the same state.
	 */
	private static HJWrapper HJWrapperInstance = null;
	
	/**
	 * Written by the handler from checkBBS once the background check replies; until then
	 * CanOpenBBS returns false.
	 */
	boolean canOpenBBS;
	/**
	 * Becomes true on the 1003 message or a reported account switch, and false on logout;
	 * switchAccount does nothing while it is false.
	 */
	private boolean isLogin;
	/**
	 * Set when the channel reports a switch. It makes GetUserIdThread dispatch code 4 instead of
	 * calling checkActive, and makes the next login() report success without opening the channel
	 * login. It is cleared on login success, on 1004/1005, and when login() consumes it.
	 */
	private boolean isSwitchSuccess;
	public HJResultDispatchListener<HJUserInfo> hjResultDispatchListener = null;
	private HJInitInfo initInfo = null;
	private Activity context = null;
	/**
	 * Order of the most recent payment; PayNotifier sends it to mHJOrderListener, so a new pay
	 * replaces what an older callback would report.
	 */
	private HJOrderInfo mHjOrderInfo;
	private HJUserInfo mHJUserInfo = null;
	private Handler payHandler = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread must have a Looper; every message below is handled on it.
	 */
	private Handler handler = null;
	private BigDecimal amount;
	
	private HJPayInfo payInfo;
	/**
	 * Role data from the last gaeaSubmitExtendData; pay takes the server name from it and showBBS
	 * takes the role id and name.
	 */
	private GameUserInfo gUserInfo;
	/**
	 * Listener of the latest pay call that passed its checks; the PayNotifier callbacks report
	 * only to it.
	 */
	private HJResultDispatchListener<HJOrderInfo> mHJOrderListener;

	/**
	 * The second null check inside the class lock means two threads that both pass the outer check
	 * still create only one instance.
	 */
	public static HJWrapper getInstance(){
    	if(HJWrapperInstance == null){
    		synchronized (HJWrapper.class) {
    			if(HJWrapperInstance == null){
    				HJWrapperInstance = new HJWrapper();
    			}
			}
    	}
    	return HJWrapperInstance;
    }
	private HJWrapper(){
		this.isLogin = false;
		this.isSwitchSuccess = false;
		
		this.handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Log.i(TAG, "msg.what:"+msg.what);
				// 1001: init done, 1003: login confirmed, 1004/1005: login failed; the rest goes to HJApi
				switch (msg.what) {
				case 1001:
					callBack(0, HJResultCode.INIT_SUCCESS.toString(), null);
					// The float view is shown both after init and after a confirmed login.
					createFlowView(context);
					break;
				case 1003:
					HJApi.hideActive();
					Log.i(TAG,"登陆成功：uid"+ HJUserInfo.getInstance().getUserId());
					callBack(1, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance());
					isLogin=true;
					createFlowView(context);
					break;
				case 1004:
				case 1005:
					// 切换账号没有通过验证,下次login重新登录
					isSwitchSuccess = false;
					callBack(2, HJResultCode.LOGIN_FAILED.toString(), null);
					break;
				default:
					// The handler itself is passed along, so HJApi can post follow-up messages
					// that come back into this switch.
					HJApi.handleMsg(msg.what, msg.getData(), context,initInfo, getChannel(), handler);
					break;
				}
			}
		};
	}
	/**
	 * The order matters: context and initInfo are stored first because the notifiers and every
	 * later call read them, and doInit installs the notifiers before Sdk.init is called.
	 */
	@Override
	public void init(Activity context,HJResultDispatchListener<HJUserInfo> hjResultDispatchListener) {
		HJLog.d("init");
		this.context = context;
		this.hjResultDispatchListener = hjResultDispatchListener;
		initInfo = HJInitUtil.getGlobalConfig(context);
		Sdk.getInstance().onCreate(this.context);
		doInit();
		Sdk.getInstance().init(context, initInfo.getAppKey(),initInfo.getAppId());
		checkBBS();
	}
	
	/**
	 * Registers one notifier per channel event. Codes sent: init failure -1, login failure 2,
	 * login cancel 3, logout 4/5, pay 10/11/12, exit 7/8, switch failure 19 and switch cancel 20.
	 */
	private void doInit(){
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				HJLog.d("Init onSuccess");
				// Init success is not dispatched here. The INIT_SUCCESS result comes from the
				// handler's 1001 case, and checkUpdate is given that handler.
				HJApi.checkUpdate(initInfo,getChannel(),handler);
			}
			
			@Override
			public void onFailed(String msg, String arg1) {
				HJLog.d("Initon Failed"+msg+"-----"+arg1);
				hjResultDispatchListener.dispatchResult(-1, HJResultCode.INIT_FAILED.toString(),null);
			}
		});
		
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				HJLog.d("Login Success");
				// Cleared so that GetUserIdThread takes the normal login path (checkActive) rather
				// than the switch path.
				isSwitchSuccess = false;
				mHJUserInfo = HJUserInfo.getInstance();
				mHJUserInfo.setAppId(initInfo.getAppId());
				mHJUserInfo.setToken(userInfo.getToken());
				mHJUserInfo.setUserId(getChannel()+"|"+userInfo.getUID());
				mHJUserInfo.setChannel(getChannel());
				HJUserInfo.getInstance().setExt(String.valueOf(Extend.getInstance().getChannelType()));
				new Thread(new GetUserIdThread()).start();
			}
			
			
			@Override
			public void onFailed(String msg, String arg1) {
				HJLog.d("Login Failed");
				hjResultDispatchListener.dispatchResult(2, HJResultCode.LOGIN_FAILED.toString(), null);
			}
			
			@Override
			public void onCancel() {
				HJLog.d("Login onCancel");
				hjResultDispatchListener.dispatchResult(3, HJResultCode.LOGIN_CANCEL.toString(), null);
			}
		});
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				HJLog.d("退出成功");
				isLogin = false;
				hjResultDispatchListener.dispatchResult(4, HJResultCode.LOGOUT_SUCCESS.toString(), null);
			}
			
			@Override
			public void onFailed(String arg0, String arg1) {
				HJLog.d("退出成功"+arg0+"-------"+arg1);
				hjResultDispatchListener.dispatchResult(5, HJResultCode.LOGOUT_FAILED.toString(), null);
			}
		});
		
		QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				 HJLog.d("switch Success");
				 isLogin = true;
				 isSwitchSuccess = true;
				 HJUserInfo.getInstance().setAppId(initInfo.getAppId());
				 HJUserInfo.getInstance().setToken(userInfo.getToken());
				 HJUserInfo.getInstance().setUserId(getChannel()+"|"+userInfo.getUID());
				 HJUserInfo.getInstance().setChannel(getChannel());
				 HJUserInfo.getInstance().setExt(String.valueOf(Extend.getInstance().getChannelType()));
				 new Thread(new GetUserIdThread()).start();
			} 
			
			@Override
			public void onFailed(String msg, String arg1) {
				HJLog.d("switch onFailed"+msg +"-----"+arg1);
				hjResultDispatchListener.dispatchResult(19, HJResultCode.SWITCHLOGIN_FAILED.toString(), null);
			}
			
			@Override
			public void onCancel() {
				HJLog.d("switch onCancel");
				hjResultDispatchListener.dispatchResult(20, HJResultCode.SWITCHLOGIN_CANCEL.toString(), null);
			}
		});
		
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String msg, String arg1, String arg2) {
				HJLog.d("pay onSuccess");
				if(mHJOrderListener!=null){
					mHJOrderListener.dispatchResult(10, HJResultCode.PAY_SUCCESS.toString(), mHjOrderInfo);
				}
			}
			
			@Override
			public void onFailed(String msg, String arg1, String arg2) {
				HJLog.d("pay onFailed"+msg+"--------"+arg1+"---------"+arg2);
				if(mHJOrderListener!=null){
					mHJOrderListener.dispatchResult(11, HJResultCode.PAY_FAILURE.toString(), mHjOrderInfo);
				}
			}
			
			@Override
			public void onCancel(String msg) {
				HJLog.d("pay onCancel");
				if(mHJOrderListener!=null){
					mHJOrderListener.dispatchResult(12, HJResultCode.PAY_CANCEL.toString(), mHjOrderInfo);
				}
			}
		});
		
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				HJLog.d("exit onSuccess");
				hjResultDispatchListener.dispatchResult(7, HJResultCode.EXIT_GAME.toString(), null);
			}
			
			@Override
			public void onFailed(String msg, String arg1) {
				HJLog.d("exit onFailed");
				hjResultDispatchListener.dispatchResult(8, HJResultCode.CONTINUE_GAME.toString(), null);
			}
		});
	}

	@Override
	public void login() {
		Log.d(TAG, "login beg");
		if(!HJApi.isDownloadApk)
		{
			if(isSwitchSuccess){
				isSwitchSuccess = false;
				hjResultDispatchListener.dispatchResult(1, HJResultCode.LOGIN_SUCCESS.toString(), HJUserInfo.getInstance());				
			}else{
				if(mHJUserInfo==null){
					mHJUserInfo = HJUserInfo.getInstance();
				}
				
				User.getInstance().login(this.context);
			}
		}
		
	}

	@Override
	public void switchAccount() {
		HJLog.d("switchAccount beg");
		if (!isLogin) {
			HJLog.d("需要登录成功后才可以切换账号");
			return;
		}
		if (Extend.getInstance().isFunctionSupported(107)) {
			Extend.getInstance().callFunction(context, 107);
		} else {
			login();
		}
	}

	
	@Override
	public void onStop(Activity context) {
		Sdk.getInstance().onStop(context);
	}

	@Override
	public void pay(final Activity context, HJPayInfo newpayInfo, final HJResultDispatchListener<HJOrderInfo> hjResultDispatchListener) {
		
		if(HJApi.IsLoading()){
			return;
		}
		// Works on a copy, so the rounding and the server name set below do not change the
		// caller's object.
		payInfo = new HJPayInfo(newpayInfo);
		Log.e(TAG, "pay begin");
		
		HJApi.showLoading(context);
		amount = payInfo.getMoneyAmount();
		if(amount==null){
			HJApi.hideLoading();
			if(hjResultDispatchListener!=null){
				hjResultDispatchListener.dispatchResult(-2, HJResultCode.PAY_FAILURE.toString(), null);	
			}
			return;
		}
		// Rounds to one decimal, half up: 6.45 becomes 6.5 and 6 becomes 6.0. The rounded value is
		// what the server order and the channel order both use.
		payInfo.setMoneyAmount(amount.setScale(1, BigDecimal.ROUND_HALF_UP));
		Log.i(TAG, payInfo.getMoneyAmount().toString());
		if(HJUserInfo.getInstance()==null||!HJUserInfo.getInstance().isValid()){
			HJApi.hideLoading();
			if(hjResultDispatchListener!=null){
				hjResultDispatchListener.dispatchResult(-2, HJResultCode.HJ_NOT_LOGIN.toString(), null);
			}
			return;
		}
		this.mHJOrderListener =hjResultDispatchListener;
		HJApi.showLoading(context);
		payInfo.setChannelUserId(HJUserInfo.getInstance().getUserId());
		if(gUserInfo!=null){
			payInfo.setServerName(gUserInfo.getZoneName());
		}
		// Bound to the Looper of the thread calling pay. It runs once GetOrderIdThread answers; a
		// missing orderId ends the payment with code 11, plus a dialog when payClosedMsg is
		// present.
		payHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				HJApi.hideLoading();
				Bundle data = msg.getData();
				final String orderId = data.getString("orderId");
				if(orderId==null){
					if(data.getString("payClosedMsg")!=null){
						HJApi.showMsgDilag(context);
					}
					if(hjResultDispatchListener!=null){
						hjResultDispatchListener.dispatchResult(11, HJResultCode.PAY_FAILURE.toString(), null);
					}
					return;
				}
				// The server order id serves both as the recorded order id and as the CP order id
				// the channel gets, so PayNotifier results can be matched to it.
				mHjOrderInfo = new HJOrderInfo();
				mHjOrderInfo.setOrderAmount(payInfo.getMoneyAmount().floatValue());
				mHjOrderInfo.setOrderId(orderId);
				HJLog.d("开始支付getServerId:"+payInfo.getServerId()+"_getServerName:"+payInfo.getServerName());
				GameRoleInfo roleInfo = new GameRoleInfo();
				roleInfo.setServerID(payInfo.getServerId());
				roleInfo.setServerName(payInfo.getServerName());
				roleInfo.setGameRoleName(payInfo.getAppUserName());
				roleInfo.setGameRoleID(payInfo.getAppUserId());
				roleInfo.setGameUserLevel(payInfo.getAppUserLevel());
				// The channel needs these role fields, so VIP level, balance and party are filled
				// with fixed placeholder values.
				roleInfo.setVipLevel("0");
				roleInfo.setGameBalance("0");
				roleInfo.setPartyName("无");
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setCpOrderID(orderId);
				orderInfo.setGoodsName(payInfo.getProductName());
				// Each payment is sent as a single unit whose amount is the full rounded price.
				orderInfo.setCount(1);
				orderInfo.setAmount(payInfo.getMoneyAmount().doubleValue());
				orderInfo.setGoodsID(payInfo.getProductId());
				orderInfo.setExtrasParams(payInfo.getPayExt());
				Payment.getInstance().pay(context, orderInfo, roleInfo);

			}
			
		};
		new Thread(new GetOrderIdThread(payInfo, initInfo, getChannel(),payHandler)).start();
	}

	@Override
	public void onResume(Activity activity) {
		HJLog.d("onResume");
		Sdk.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		HJLog.d("onPause");
		Sdk.getInstance().onPause(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Sdk.getInstance().onDestroy(activity);
	}

	@Override
	public void logout() {
		HJLog.d("logout");
		User.getInstance().logout(context);
	}

	@Override
	public void onStart(Activity context) {
		Sdk.getInstance().onStart(context);
	}

	
	@Override
	public void onRestart(Activity context) {
		Sdk.getInstance().onRestart(context);
	}

	@Override
	public void other(Activity context) {
		doSdkUserCenter(context);
	}

	/**
	 * No query is made: whenever a listener is given, it receives -2, a fixed message and the
	 * channel code as payload.
	 */
	@Override
	public void antiAddictionQuery(Activity context, HJResultDispatchListener<String> hjResultDispatchListener) {
		if(hjResultDispatchListener!=null){
			hjResultDispatchListener.dispatchResult( -2, "\u6fde\u64b6\u5a00\u6d5c\u9e43\u5f35\u984f\u546d\u7d79\u5a13\u6c2d\u76ef\u59b2\u8bf2\u25bd\u6fb6\u5ea3\u7883\u95b9\u6052\u5131\u8930\ufffd",getChannel());
		}
	}
	private void doSdkUserCenter(Activity context){
	}

	@Override
	public void createFlowView(Activity context) {
		HJLog.d("createFlowView");
		// Extension function 103 is called only when the channel reports it supported; otherwise
		// no float view is shown.
		if (Extend.getInstance().isFunctionSupported(103)) {
			Extend.getInstance().callFunction(context, 103);
		}
	}

	@Override
	public void removeFlowView(Activity context) {
		// Same support check as createFlowView, using extension function 104.
		if (Extend.getInstance().isFunctionSupported(104)) {
			Extend.getInstance().callFunction(context, 104);
		}
	}

	@Override
	public void onConfigurationChanged(Activity context) {
	}

	@Override
	public String getChannel() {
		return HJChannel.CHANNEL_QUICK_CHANGWEI.getCode();
	}

	@Override
	public void setChannelUserId(String channelUserId) {
		HJUserInfo.getInstance().setUserId(channelUserId);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void exitGame() {
		Log.d(TAG, "exit begin");
		if(QuickSDK.getInstance().isShowExitDialog()){
			Sdk.getInstance().exit(context);
		}else{
			HJGameUtil.showExitDialog(context, new HJGameUtil.HJGameExitDialogListener() {

				@Override
				public void onComplete(final int flag) {
					switch (flag) {
					case 7:
						if (hjResultDispatchListener != null) {
							Log.d(TAG, "exit 1");
							// The channel exit is started before code 7 is dispatched, so the game
							// learns of the exit only after Sdk.exit has been called.
							Sdk.getInstance().exit(context);
							hjResultDispatchListener.dispatchResult(7, HJResultCode.EXIT_GAME.toString(), null);
							Log.d(TAG, "exit 2");
						}
						break;
					case 8:
						if (hjResultDispatchListener != null) {
							hjResultDispatchListener.dispatchResult(8, HJResultCode.CONTINUE_GAME.toString(), null);
						}
						break;
					case 9:
						if (hjResultDispatchListener != null) {
							hjResultDispatchListener.dispatchResult(9, HJResultCode.CONTINUE_GAME.toString(), null);
						}
						break;
					default:
						break;
					}
				}
			});
		}
	}
	
	@Override
	public void enterUserCenter(Activity context,final HJResultDispatchListener<String> outListener) {
	}

	@Override
	public boolean isShowUserCenter() {
		return false;
	}

	@Override
	public void gaeaSubmitExtendData(Activity context,String type,JSONObject extendData) {
		HJLog.d("gaeaSubmitExtendData:"+extendData.toString());
		Gson gson = new Gson();
		// Gson maps the JSON fields by name onto GameUserInfo; keys it cannot match are ignored.
		gUserInfo = gson.fromJson(extendData.toString(), GameUserInfo.class);
		if(gUserInfo!=null){

			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(gUserInfo.getZoneId());
			roleInfo.setServerName(gUserInfo.getZoneName());
			roleInfo.setGameRoleName(gUserInfo.getRoleName());
			roleInfo.setGameRoleID(gUserInfo.getRoleId());
			roleInfo.setGameBalance("0");
			roleInfo.setVipLevel("0");
			roleInfo.setGameUserLevel(gUserInfo.getRoleLevel());
			roleInfo.setPartyName("无");
			roleInfo.setRoleCreateTime(gUserInfo.getRoleCTime());
			roleInfo.setPartyId("0");
			roleInfo.setGameRoleGender("无");
			roleInfo.setGameRolePower("0");
			roleInfo.setPartyRoleId("0");
			roleInfo.setPartyRoleName("无");
			roleInfo.setProfessionId("0");
			roleInfo.setProfession("无");
			roleInfo.setFriendlist("无");
			if("createRole".equals(type)){
				User.getInstance().setGameRoleInfo(context, roleInfo, true);
			}
			else if("upgradeRole".equals(type)||"loginRole".equals(type)){
				User.getInstance().setGameRoleInfo(context, roleInfo, false);
			}
		}
		
		
	}

	@Override
	public boolean hasLogout() {
		return false;
	}

	@Override
	public boolean hasSwitchAccount() {
		return false;
	}

	@Override
	public boolean hasAntiAddictionQuery() {
		return false;
	}

	@Override
	public boolean hasGaeaSubmitExtendData() {
		return false;
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(context,requestCode,resultCode,data);
	}

	/**
	 * Results are always dispatched on the UI thread. Nothing is sent while there is no listener
	 * or no context, which is the case before init. Exceptions from the listener are logged and
	 * not rethrown, so the calling handler keeps working.
	 */
	private void callBack(final int code,final String msg,final HJUserInfo userInfo){
		Log.i(TAG,"dispatchResult"+" code:"+code+"\t"+" msg:"+msg);
		if(hjResultDispatchListener!=null){
			if(context == null){
				return ;
			}
			context.runOnUiThread(new Runnable() {
				public void run() {
					try {
						hjResultDispatchListener.dispatchResult(code,msg,userInfo);
					} catch (Exception e) {
						Log.e(TAG, e.toString(),e);
					}
				}
			});

		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void initGAEAConfig(Activity context,HJResultDispatchListener<String> hjResultDispatchListener) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String extendSwith = data.getString("extendSwith");
				String forbid_login = data.getString("forbid_login");
				if(extendSwith!=null){
					Log.d(TAG, "extendSwith:"+extendSwith);
					if(hjResultDispatchListener!=null){
						hjResultDispatchListener.dispatchResult(0, HJResultCode.SUCCESS.toString(),extendSwith);
					}
				}else{
					if(hjResultDispatchListener!=null){
						hjResultDispatchListener.dispatchResult(-1, HJResultCode.FAILED.toString(),null);
					}
				}
				if(forbid_login!=null){
					Log.d(TAG,"forbid_login:"+forbid_login);
					if(HJChannelCtrl.getInstance(context).IsAdmitLogin(forbid_login)){
						Log.d(TAG,"\u95b8\u5fce\u6d47\u9854\u5fdb\u60c2\u6fe0\u6c2d\ue00f");
					}else{
						Log.d(TAG,"\u7f01\u5099\u7126\u9852\u6da2\u60c2\u6fe0\u6c2d\ue00f");
						HJChannelCtrl.getInstance(context).showDialog();
					}
				}
			}
		};
		new Thread(new GAEAConfigExtendSwitchThread(initInfo.getAppId(), getChannel(),initInfo.getHjPublicKey(), handler)).start();
	}
	@Override
	public boolean IsCanControlFlowView() {
		return false;
	}
	@Override
	public void showBBS(Context context)
	{
		HJApi.showBBS(context,HJUserInfo.getInstance(),this.initInfo, this.gUserInfo.getRoleId(),this.gUserInfo.getRoleName());
	}
	@Override
	public boolean CanOpenBBS()
	{
		return this.canOpenBBS;
	}
	
    /**
     * The check runs in the background from init. Bundle.getBoolean gives false when "canOpen" is
     * absent, so a reply without that key leaves the forum closed.
     */
    private void checkBBS()
	{
    	
		Handler bbshandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();			
				canOpenBBS = data.getBoolean("canOpen");
			}
		};
		new Thread(new CheckBBSOpenThread(initInfo, getChannel(), bbshandler)).start();
	}
	@Override
	public void showYSDKVPlayer() {
	}
	
	@Override
	public boolean hasYSDKVPlayer() {
		return false;
	}
	@Override
	public void gaeaCostomService() {
		
	}
	@Override
	public boolean hasGaeaCostomService() {
		return false;
	}
		@Override
	public void showOppoForum() {
			
	}
		@Override
		public boolean hasOppoForum() {
			return false;
		}
	@Override
	public boolean hasHjRealNameRegister() {
		return false;
	}
	@Override
	public void hjRealNameRegister(Activity context, String certifyId, HJResultDispatchListener<String> hjResultDispatchListener) {
		
	}
	@Override
	public boolean hasHjSocialContact() {
		return false;
	}
	@Override
	public void hjSocialContact(Activity activity) {
	}
	@Override
	public boolean hasHjShare() {
		return false;
	}
	@Override
	public void hjShare(Activity activity, HJShareParams shareParams, HJResultDispatchListener<String> hjResultDispatchListener) {
	}
	
	/**
	 * Sends the channel token to the server to verify the login and get its own token. Success
	 * follows one of two paths. Any null reply, empty token or exception ends in message 1005,
	 * which reports LOGIN_FAILED and clears isSwitchSuccess.
	 */
	private class GetUserIdThread implements Runnable {
		@Override
		public void run() {
			try {
				Map<String, String> param = HJGameUtil.getVerifyLoginPara(HJUserInfo.getInstance(), initInfo.getAppId(), getChannel(),initInfo.getHjPublicKey());
				// Blocking HTTP call; this is why the class runs on its own thread and not on the
				// handler's thread.
				String result = HJGameUtil.httpPost(initInfo.getHjServer() + "/login.php", param, "utf-8");
				Log.d(TAG, "请求uid返回：" + (result != null));
				if (result != null) {
					JSONObject json = new JSONObject(result);
					String token = json.optString("token");
					if (!TextUtils.isEmpty(token)) {
						// The server's token replaces the channel token stored in the login
						// notifier.
						HJUserInfo.getInstance().setToken(token);
						// The flag is read when the reply arrives, not when the thread starts. A
						// switch sends code 4 with the user through the main handler's thread; a
						// normal login goes on to checkActive, which is given the handler that
						// handles 1003 and 1004.
						if(isSwitchSuccess){
							handler.post(new Runnable() {
								public void run() {
									hjResultDispatchListener.dispatchResult(4, HJResultCode.LOGOUT_SUCCESS.toString(),HJUserInfo.getInstance());
								}
							});
							return;
						} else{
							HJApi.checkActive(context, initInfo, getChannel(), handler);
							return;
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			}
			handler.sendEmptyMessage(1005);
		}
	}

}
