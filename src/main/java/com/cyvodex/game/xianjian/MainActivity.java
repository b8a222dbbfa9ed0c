/*
 * Bridges a Unity game to Android: each public method is an entry point for the game side, and
 * results go back as UnitySendMessage calls to the "GameMain" object. Startup runs onCreate, then
 * a network check, then initialize(), which registers a single HJWrapper listener; that listener
 * turns SDK result codes into the status strings below and updates the login fields and flags.
 * Camera, gallery and crop requests are started with the PIC_* request codes, and onActivityResult
 * hands every result to HJWrapper, PhotoManager and GAEAScanQRCode in turn. A full-screen video
 * view is added to the Unity player for cut-scenes, and lifecycle callbacks are forwarded to
 * HJWrapper, GATAAgent and GaeaLive.
 */
package com.cyvodex.game.xianjian;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.welbetec.scan.GAEAScanQRCode;
import com.welbetec.scan.listener.GAEAScanQRCodeDelegateListener;
import com.cyvodex.game.brightness.BrightnessManager;
import com.cyvodex.game.tools.FullScreenVideoView;
import com.gata.android.gatasdkbase.GATAAgent;
import com.gata.android.gatasdkbase.GATAConstant;
import com.gata.android.gatasdkbase.util.game.GATAGameInfo;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;
import com.soltaza.wrapper.listener.HJResultDispatchListener;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类主要作为unity与android侧C#互调的桥梁
 */
public class MainActivity extends UnityPlayerActivity {
	/* 保存当前照片路径 */
    private String PhotoPath = "";
    
	/** 是否联网 */
	private boolean isNetwork = false;
	/** 是否初始化SDK */
	private boolean isInitSdk = false;
	/** 是否登录 */
	private boolean isLogin = false;
	/** 是否来自游客登录 */
	private boolean isGuest = false;
	/** 用户ID */
	private String userId = "";
	/** 用户TOKEN */
	private String userToken = "";
	/** 游戏ID */
	private String appId = "";
	/** 渠道号 */
	private String channel = "";
	/** 附加数据 */
	private String ext = "";
	/** 是否打开HJSDK的登录对话框 */
	private boolean HaveOpenLoginDialog = false;
	
	/** 角色ID */
	private String accountId = "";
	
	Message m = null;
	
	/**
	 * Every camera capture, crop output and PhotoManager call uses this one temp.jpg path, so each
	 * new capture or crop overwrites the last one; getExternalCacheDir() returns null when shared
	 * storage is unavailable, and then this call throws.
	 */
	private String GetTempPicSavePath() {
		return  getExternalCacheDir().getPath() + "/" + "temp.jpg";
	}

	/**************************************** SDK验证结果回调与常量 ***************************************/
	
	public static final String LOGIN_STATUS_SUCCESS = "LOGIN_STATUS_SUCCESS";
	/**
	 * These strings are the payloads sent to GameMain.AndroidSdkCallBack, so the game side must
	 * match these exact literals; changing a value changes that contract.
	 */
	public static final String LOGIN_STATUS_FAIL = "LOGIN_STATUS_FAIL";
	public static final String LOGOUT_STATUS_SUCCESS = "LOGOUT_STATUS_SUCCESS";
	public static final String LOGOUT_STATUS_FAIL = "LOGOUT_STATUS_FAIL";
	public static final String INIT_STATUS_SUCCESS = "INIT_STATUS_SUCCESS";
	public static final String INIT_STATUS_FAIL = "INIT_STATUS_FAIL";
	public static final String EXIT_STATUS_SUCCESS = "EXIT_STATUS_SUCCESS";
	public static final String EXIT_STATUS_FAIL = "EXIT_STATUS_FAIL";

	/****************************** 拍照使用公共常量 ************************************/
	public static final int PIC_CUT_RESULT = 1007; //用于剪切图片后的返回
	
	/****************************** 不剪切图片的分界线 ************************************/
	private static final String IMAGE_TYPE = "image/*";

	/**
	 * 拍照后的返回值
	 */
    public static final int PIC_TAKE_PHOTO = 1001;
    
    /**
     * 从相册选择图片
     */
    public static final int PIC_TAKE_PICK = 1002;
    
    /****************************** 剪切图片的分界线 ************************************/
    
    /**
     * 拍照后返回，不执行剪切
     */
    public static final int PIC_TAKE_PHOTO_PLUS = 1003;
    
    /**
     * 拍照后的返回值，执行剪切
     */
    public static final int PIC_TAKE_PHOTO_CUT_PLUS = 1004;
    
    /**
     * 从相册选择图片，不执行剪切
     */
    public static final int PIC_TAKE_PICK_PLUS = 1005;
    
    /**
     * 从相册选择图片，执行剪切
     */
    public static final int PIC_TAKE_PICK_CUT_PLUS = 1006;

	/**************************************** 日志通道 ***************************************/

	private static final String LogChannel = "HJSDK";

	/**************************************** 对话框 皆可退出 刷新 ***************************************/
	
	private  void CheckAndShowNetworkDialog() {
		
		// Loops until the network is up or the user quits: with a connection it goes on to
		// initialize(), and without one it shows a dialog whose "退出" button gets listenerYES and
		// whose "重试" button gets listenerNO, which calls this method again.
		if (SystemUtil.checkNetwork(this)) {
			//网络连通 初始化SDK 
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// When reached from onCreate or from a dialog button this already runs on the
					// UI thread, so runOnUiThread executes initialize() at once instead of queuing
					// it.
					initialize();
				}
			});
			
		} else {
			SystemUtil.showDialog("网络异常", "网络异常,请检查网络后重试", 
								"退出", listenerYES, "重试", listenerNO, false);
		}
	}
	
	/**
	 * Bound to the exit button; System.exit ends the process directly, so none of the lifecycle
	 * forwarding below runs.
	 */
	DialogInterface.OnClickListener listenerYES = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.exit(0);
		}
	};
	
	/**
	 * Bound to the retry button; each press re-checks the network and shows a new dialog if it is
	 * still down.
	 */
	DialogInterface.OnClickListener listenerNO = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			CheckAndShowNetworkDialog();
		}
	};
	
	/**************************************** 对话框 皆可退出 刷新 ***************************************/
	
	/**************************************** 对应C#逻辑操作 ***************************************/

	/***************************************  cg  相关  *****************************************************/
	
	private FullScreenVideoView vv_videoview = null;
	/**
	 * Created once in SetVideoView and kept GONE, so attaching it in PlayCG gives the video no
	 * visible playback controls.
	 */
	private MediaController mController = null;
	
	/**
	 * Playback position in milliseconds saved by PlayCGonPause; -1 means there is nothing to
	 * resume, and PlayCGonResume skips seeking in that case.
	 */
	private int CurPlayTime = -1;
	
	/***************************************  cg  相关  *****************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with SystemUtil before any other SystemUtil call in this method.
		SystemUtil.setActivity(this);
		
		// Runs the network check, and initialize() if it passes, before the battery receiver and
		// the video view are set up.
		CheckAndShowNetworkDialog();
	   	SystemUtil.registerBatteryReceiver(this);
	   	// Uses mUnityPlayer, the player view that the superclass onCreate sets up, so this call
	   	// has to come after super.onCreate.
	   	SetVideoView();
	   	
	   	// The brightness methods use brightManager inside UI-thread runnables, so it has to exist
	   	// before any of them is called.
	   	brightManager = new BrightnessManager(this);
	}


	/**
	 * 初始化
	 */
	public void initialize() {
		// Only push registration gets the application context; GATAAgent and HJWrapper receive the
		// activity itself.
		Context context = getApplicationContext();
		//信鸽SDK
		XGPushManager.registerPush(context);
		
		// 降低ormlite日志级别
		System.setProperty("com.j256.ormlite.logger.level", "ERROR");
		// GATAAgent is set up before HJWrapper.init, so it is already in place when the login
		// branch of the listener reports the login to it.
		GATAAgent.initGATA(this, GATAConstant.GATACountry.GATA_CHINA);
		// The one result listener for the SDK, dispatched on its code: -1 and 0 report init, 1–3
		// login, 4–6 logout and 7–9 exit. Codes with no branch and code 3 send nothing to Unity.
		// Codes 5 and 6 both send LOGOUT_STATUS_FAIL, and 8 and 9 both send EXIT_STATUS_FAIL.
		HJWrapper.getInstance().init(this, new HJResultDispatchListener<HJUserInfo>() {
			@Override
			public void dispatchResult(int code, String message, HJUserInfo hjUserInfo) {
				// 初始化失败
				if (code == -1)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", INIT_STATUS_FAIL);

				}
				// 初始化成功
				else if (code == 0)
				{
					// Only a success sets isInitSdk; a failure leaves it at its previous value,
					// which starts as false.
					isInitSdk = true;
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", INIT_STATUS_SUCCESS);

				}
				// 登录成功
				else if (code == 1)
				{
					// Each setter here except setAppId turns null or the literal text "null" into
					// "", so the getters return "" rather than null for those fields.
					setUserId(hjUserInfo.getUserId());
					setUserToken(hjUserInfo.getToken());
					setAppId(hjUserInfo.getAppId());
					setChannel(hjUserInfo.getChannel());		
					setExt(hjUserInfo.getExt());
					isLogin = true;
					
					// 生涯上报登录信息
					GATAGaeaLogin(getUserId_2(), getChannel());
					
					// The user fields and isLogin are filled in before the message is sent, so a
					// game handler that reads them back in response finds the new values.
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGIN_STATUS_SUCCESS);

				}
				// 登录失败
				else if (code == 2)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGIN_STATUS_FAIL);

				}
				// 取消登录，不通知Unity
				else if (code == 3)
				{
				}
				// 注销成功
				else if (code == 4)
				{
					// The role logout is reported with the accountId last stored by
					// GATASetAccountID; the field is not cleared here.
					isLogin = false;
					// 生涯的角色注销
					GATARoleLogout(GATAGetAccountID());
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGOUT_STATUS_SUCCESS);

				}
				// 注销失败
				else if (code == 5)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGOUT_STATUS_FAIL);

				}
				// 取消注销
				else if (code == 6)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", LOGOUT_STATUS_FAIL);

				}
				// 退出成功
				else if (code == 7)
				{
					isLogin = false;
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", EXIT_STATUS_SUCCESS);
					
					// finish() and then System.exit(0) end the process straight after the success
					// message is queued.
					MainActivity.this.finish();
					System.exit(0);
				}
				// 退出失败
				else if (code == 8)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", EXIT_STATUS_FAIL);

				}
				// 取消退出
				else if (code == 9)
				{
					UnityPlayer.UnitySendMessage("GameMain", "AndroidSdkCallBack", EXIT_STATUS_FAIL);
				}
			}
		});
		
	}
	
	// 提交扩展数据
	public void submitExtendData(final String roleId,
			final String roleName,
			final String roleLevel,
			final String zoneId,
			final String zoneName,
			final String roleCTime,
			final String roleLevelMTime,
			final String subType
			){
		// Keeps a reference to the activity, because inside the Runnable "this" would mean the
		// Runnable.
		final Activity activity = this;
		 Runnable runnable = new Runnable() {
			 	@Override
				public void run() {
					// JSONObject.put with a null value removes the key, so a null argument leaves
					// that field out of the JSON; subType is passed to the SDK separately and is
					// not part of the JSON.
					JSONObject jsonExData = new JSONObject();
					try {
						jsonExData.put("roleId", roleId);
						jsonExData.put("roleName",roleName);
						jsonExData.put("roleLevel", roleLevel);
						jsonExData.put("zoneId", zoneId);
						jsonExData.put("zoneName", zoneName);
						jsonExData.put("roleCTime",roleCTime);
						jsonExData.put("roleLevelMTime", roleLevelMTime);
						
						// Runs on the UI thread through runOnUiThread below, whatever thread the
						// caller uses.
						HJWrapper.getInstance().gaeaSubmitExtendData(activity, subType, jsonExData);
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						Log.e("unity", "unityErr");
					}
			 	}	
		  };
		 runOnUiThread(runnable);
	}
	
	/**
	 * 应用内支付
	 * @param price
	 * @param productName
	 * @param productId
	 * @param appName
	 * @param appUserName
	 * @param appUserId
	 * @param appUserLevel
	 * @param cpInfoName
	 * @param serverId
	 * @param ext
	 */
	public void purchase(final int price, 
						 final String productName, 
						 final String productId, 
						 final String appName, 
						 final String appUserName, 
						 final String appUserId, 
						 final String appUserLevel, 
						 final String cpInfoName, 
						 final String serverId, 
						 final String ext) {
		// Keeps the activity for the Runnable, which builds the order and calls pay on the UI
		// thread.
		final Activity activity = this;
		 Runnable runnable = new Runnable() {
			 	@Override
				public void run() {
			 		HJPayInfo pInfo = new HJPayInfo();
			 		
					// The integer price becomes an exact BigDecimal with no scale change; for
					// example 6 becomes 6, not 6.00.
					pInfo.setMoneyAmount(new BigDecimal(price));
					pInfo.setProductName(productName);
					pInfo.setProductId(productId);
					pInfo.setAppName(appName);
					pInfo.setAppUserName(appUserName);
					pInfo.setAppUserId(appUserId);
					pInfo.setAppUserLevel(appUserLevel);
					pInfo.setCpInfo(cpInfoName);
					pInfo.setServerId(serverId);
					pInfo.setPayExt(ext);
					
					// Every result code from the payment listener is ignored, so this method sends
					// no purchase outcome to Unity.
					HJWrapper.getInstance().pay(activity, pInfo, new HJResultDispatchListener<HJOrderInfo>() {
						@Override
						public void dispatchResult(int code, String message, HJOrderInfo orderInfo) {
						}
					});	
			 	}	
		  };
		 runOnUiThread(runnable);
	}
	
	/**
	 * 呼出用户中心
	 */
	public void enterUserCenter() {
		// Unlike purchase, this runs on the caller's thread, and the listener drops every result.
		HJWrapper.getInstance().enterUserCenter(this, new HJResultDispatchListener<String>(){

			@Override
			public void dispatchResult(int code, String message, String extra) {
				
			}
		});
	}
	
	/**
	 * 呼出平台中心
	 */
	public void enterPlatformCenter() {
	}
	
	/**********************************************************
	 **
	 **
	 **	新增的扩展Interface
	 **
	 **
	 ********************************************************/
	  /**
         * 返回是否可打开论坛
         * @return
         */
	public boolean canOpenBBS()
	{
	       return HJWrapper.getInstance().CanOpenBBS();	
	}
	 /**
         * 场景内调用调出BBS
         */
	public void showBBS()
	{
		HJWrapper.getInstance().showBBS(getApplicationContext());
	}
	
	 /**
    	 * 是否有生涯的客服系统
    	 */
	public boolean canOpenCustomerService()
	{
		return HJWrapper.getInstance().hasGaeaCostomService();
	}
	
	/**
    	 * 调出生涯客服系统
    	 */
	public void showCustomerService()
	{
	    // Handler.post always queues the Runnable on the main looper, even when called from the
	    // main thread, whereas runOnUiThread would run it immediately there.
	    final Handler mHandler = new Handler(Looper.getMainLooper());
		//强制在主线程执行客服系统弹出
			mHandler.post(new Runnable() {
	
			@Override
			public void run() {
				HJWrapper.getInstance().gaeaCostomService();
			}
		});
	}
	
	/************************************************************
	 * login:登录
	 */
	public void login(){
		// The outcome arrives later through the listener registered in initialize (codes 1 to 3),
		// not through this call.
		HJWrapper.getInstance().login();
		HaveOpenLoginDialog = true;
	}
	
	/**
	 * changeAccount:切换账号
	 */
	public void changeAccount() {
		HJWrapper.getInstance().switchAccount();
	}
	
	/**
	 * 登出/注销
	 */
	public void logout() {
		HJWrapper.getInstance().logout();
	}
	
	/**
	 * 退出游戏
	 */
	public void exit() {
		HJWrapper.getInstance().exitGame();
	}
	
	/**
	 * 获取平台ID：可以用于查询平台
	 * @return
	 */
	public String getPlatformId() {
		// Fixed identifier that does not depend on login or SDK state.
		return "hjad";
	}
	
	/**
	 * 获取渠道号
	 * @return
	 */
	public String getChannel() {
		return channel;
	}
	
	/**
	 * 设置渠道号
	 * @param channel
	 */
	public void setChannel(String channel) {
		// For example setChannel(null) and setChannel("null") both store "", while
		// setChannel("abc") stores "abc".
		if(channel != null && !"null".equals(channel))
			this.channel = channel;
		else
			this.channel = "";
	}
	
	/**
	 * 网络连接信息
	 * @return
	 */
	public boolean isNetwork() {
		return isNetwork;
	}
	/**
	 * 设置网络连接信息
	 * @param isNetwork
	 */
	public void setNetwork(boolean isNetwork) {
		this.isNetwork = isNetwork;
	}
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public String getUserId_2() {
		// The only getter for the login user id; the GATAGaeaLogin report and getGATAAccountID
		// both read it.
		return userId;
	}
	
	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(String userId) {
		if(userId != null && !"null".equals(userId))
			this.userId = userId;
		else
			this.userId = "";
	}
	
	/**
	 * 获取用户Token
	 * @return
	 */
	public String getUserToken() {
		return userToken;
	}
	
	/**
	 * 设置用户Token
	 * @param userToken
	 */
	public void setUserToken(String userToken) {
		if(userToken != null && !"null".equals(userToken))
			this.userToken = userToken;
		else
			this.userToken = "";
	}
	
	/**
	 * 是否来自游客模式
	 * @return
	 */
	public boolean isGuest() {
		return isGuest;
	}
	
	/**
	 * 设置游客模式
	 * @param isGuest
	 */
	public void setGuest(boolean isGuest) {
		this.isGuest = isGuest;
	}
	
	/**
	 * SDK是否已初始化
	 * @return
	 */
	public boolean isInitSdk() {
		return isInitSdk;
	}
	
	/**
	 * 设置isInitSdk信息
	 * @param isInitSdk
	 */
	public void setInitSdk(boolean isInitSdk) {
		this.isInitSdk = isInitSdk;
	}
	
	/**
	 * 是否登录
	 * @return
	 */
	public boolean isLogin() {
		return isLogin;
	}
	
	/**
	 * 设置是否登录
	 * @param isLogin
	 */
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	/**
	 * 返回应用id
	 * @return
	 */
	public String getAppId() {
		return appId;
	}
	
	/**
	 * 设置appId信息：取自用户登录
	 * @param appId
	 */
	public void setAppId(String appId) {
		// Stores the value as given, without the null and "null" handling that the other login
		// setters apply.
		this.appId = appId;
	}
	
	/**
	 * 获取ext数据
	 * @return
	 */
	public String getExt() {
		return ext;
	}
	
	/**
	 * 设置ext信息：取自用户登录
	 * @param ext
	 */
	public void setExt(String ext) {
		if(ext != null && !"null".equals(ext))
			this.ext = ext;
		else
			this.ext = "";
	}
	
	/***************************************  本地推送相关  *****************************************************/
	//设置注册帐号
	public void SetAccountRegister(String roleid)
	{
		PushManager.SetAccountRegister(roleid, this);
	}
	//注册消息推送
	public void RegisterOnePushInfo(int ID,String actName,int type,String weekTimes,int regreesionTime,String time,String content)
	{
		// Passes every argument to PushManager unchanged, with this activity as the final
		// argument.
		PushManager.RegisterOnePushInfo(ID,actName,type,weekTimes,regreesionTime,time,content, this);
	}
	//注册消息推送
	public void RegisterTimePushToLocal(int ID,String actName,int type,String dateTime,int regreesionTime,String time,String content)
	{
		PushManager.RegisterTimePushToLocal(ID,actName,type,dateTime, regreesionTime,time,content, this);
	}
		
	//注册消息推送
	public void RegisterPushToLocal()
	{
		PushManager.RegisterPushToLocal(this);
	}	
	//清空所有的注册推送
	public void ClearAllPush()
	{
		PushManager.ClearAllPush(this);
	}	
	
	
	/***************************************  拍照 选择相片 剪切相片 照事  *****************************************************/
	
	/**
	 * 开启相机拍照
	 */
	public void TakePhotoChoose() {
		//启动相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its image to the temp path given as EXTRA_OUTPUT, and PhotoPath keeps
		// that path so onActivityResult can pass it to PhotoManager.
		PhotoPath = CreateAndGetPhotoPath(intent);
		startActivityForResult(intent, PIC_TAKE_PHOTO);
		
	}
	
	/**
	 * 开启相机相册
	 */
	public void TakePickChoose() {
		//启动相机相册
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
		startActivityForResult(intent, PIC_TAKE_PICK);
	}
	
	/**
	 * 打开照相机，如果isEdit为真，执行剪切
	 * @param isEdit
	 */
	public void TakePhotoChoosePlus(boolean isEdit, int height, int width, int compress) {
		//启动相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PhotoPath = CreateAndGetPhotoPath(intent);
		
		// PhotoUtil gets the size and compression before the camera starts, so they are in place
		// when the result is handled; they are set through static calls, so the most recent
		// request's values apply.
		PhotoUtil.SetHeight(height);
		PhotoUtil.SetWidth(width);
		PhotoUtil.SetCompress(compress);
		// For example isEdit true starts the camera with request code 1004, so the result is
		// handled as a capture that is cropped, and false gives 1003.
		if(isEdit) 
			startActivityForResult(intent, PIC_TAKE_PHOTO_CUT_PLUS); //执行剪切
		else {
			startActivityForResult(intent, PIC_TAKE_PHOTO_PLUS);
		}
	}
	
	/**
	 * 开启相机相册，如果isEdit为True，执行图片剪切
	 * @param isEdit
	 */
	public void TakePickChoosePlus(boolean isEdit, int height, int width, int compress) {
		// The crop branch sets only the MIME type, while the non-crop branch also sets the
		// external images URI; both store the size and compression before starting.
		if(isEdit) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*"); 
			
			PhotoUtil.SetHeight(height);
			PhotoUtil.SetWidth(width);
			PhotoUtil.SetCompress(compress);
		    startActivityForResult(intent, PIC_TAKE_PICK_CUT_PLUS);
		} else {
			//启动相机相册
			Intent intent = new Intent(Intent.ACTION_PICK,null);
			
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
			PhotoUtil.SetHeight(height);
			PhotoUtil.SetWidth(width);
			PhotoUtil.SetCompress(compress);
			startActivityForResult(intent, PIC_TAKE_PICK_PLUS);
		}
	}
	
	/**
     *  用户相册选择后的图片剪切
     * @param uri
     * @param heigh
     * @param width
     */
    public void startPhotoZoom(Uri uri, int heigh, int width) {
                // 调用系统自带的图片裁剪功能
                Intent intent = new Intent("com.android.camera.action.CROP");
                // Asks the system crop activity for a 1:1 crop of the given image, with outputX
                // taken from width and outputY from heigh.
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("circleCrop", false);
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", width);
                intent.putExtra("outputY", heigh);
                intent.putExtra("return-path-if-too-large", true);
                // With return-data false the cropped image is written to the temp path, not
                // returned as an intent extra, and it arrives under request code 1007.
                intent.putExtra("output", Uri.fromFile(new File(GetTempPicSavePath())));
                intent.putExtra("noFaceDetection", true);  
                intent.putExtra("return-data", false);   
                startActivityForResult(intent, PIC_CUT_RESULT);
      }

	/**
	 * 创建并获取Photo的路径
	 * @return
	 */
	private String CreateAndGetPhotoPath(Intent intent) {
			// Only builds a File object; nothing is created on disk, and the camera app writes the
			// file itself.
			File imageFile = new File(GetTempPicSavePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			return imageFile.getPath();
	}
	
	/**
	 * No filtering on request code happens here: every result goes to HJWrapper, then
	 * PhotoManager, then the QR scanner, so codes 1001 to 1007 share one number space with
	 * whatever codes those components use.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//转发给HJWrapper
		HJWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
		//调用照片方法
		PhotoManager.HandlePhoto(requestCode, resultCode, data, PhotoPath, getContentResolver(), GetTempPicSavePath(), this);
		//调用GAEA二维码扫描
		GAEAScanQRCode.getInstance().onActivityResult(requestCode, resultCode, data);
		
		// Calls the superclass last, after the three handlers have run.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/***************************************  拍照 选择相片循环相片 *****************************************************/
	
	/**
	 * 
	 * @param gameObject				unity场景中用来接收消息的游戏对象名称。如“GameMain”
	 * @param downLoadProgressHandler	接收下载进度的Handler名称。
	 * @param downloadCompleteHandler	接收下载完成状态的Handler名称。
	 * @param filePath					文件存放路径。
	 * @param url						文件下载路径。
	 */
	public void HttpDownload(String gameObject, String downLoadProgressHandler,  
							String downloadCompleteHandler, String filePath, String url){
        // Each call starts a new HttpDownloader thread, and no reference to it is kept, so this
        // class cannot stop a download once it has started.
        Thread thread = new HttpDownloader(gameObject, downLoadProgressHandler, downloadCompleteHandler, filePath, url);
        thread.start();
    }

	/***************************************  拍照 选择相片循环相片 *****************************************************/

	
	/***************************************  对应C#逻辑操作 ***************************************/
	
	/**
     * 获取HJSDK定义渠道号
     */	
	public String getHJChannel()
	{
		// Reads the channel straight from HJWrapper, which can differ from the channel field
		// stored at login.
		return HJWrapper.getInstance().getChannel();
	}
	/**
     * 获取生涯的应用ID
     */
	public String getGATAAppId()
	{
		return GATAGameInfo.getAppId(this);
	}
	
    /**
     * 获取生涯的内部渠道号
     */
	public String getGATAChannel()
	{
	    return GATAGameInfo.getChannel(this);
	}
	
   /**
    * 获取生涯的战绩ID(accountID)
    */
	public String getGATAAccountID()
	{
	    // Returns the login user id, not the accountId field that GATASetAccountID sets.
	    return getUserId_2();
	}
	
	/**
	 * 获取生涯的应用版本号
	 */
	public String getGATAAppVersion()
	{
		return GATAGameInfo.getVersionName(this);
	}
	
	/**
	 * 生涯自定义事件
	 */
	public void GATASetEvent(String eventName)
	{
		GATAAgent.setEvent(eventName);
	}
	
	/**
	 * 生涯帐号登录
	 */
	public void GATAGaeaLogin( String gaeaId, 	String gaeaLoginType)
    {
    	GATAAgent.gaeaLogin(gaeaId);
    }
	
	/**
	 * 生涯角色帐号创建
	 */
	public void GATARoleCreate( String accountId, String serverInfo )
	{
		// After the creation report, the id is stored so the logout branch of the init listener
		// can later report the role logout.
		GATAAgent.roleCreate(accountId, serverInfo);
		GATASetAccountID(accountId);
	}
	
	/**
	 * 生涯角色登录
	 */
	public void GATARoleLogin(String accountId, 	String serverInfo, 		int level		)
	{
		// Stores the id the same way as GATARoleCreate, so the most recent create or login sets
		// the id used on logout.
		GATAAgent.roleLogin(accountId, serverInfo, level);
		GATASetAccountID(accountId);
	}
	
	/**
	 * 生涯角色注销
	 */
	public void GATARoleLogout( String accountId )
	{
		GATAAgent.roleLogout();
	}
	
	/**
	 * 生涯玩家等级提升
	 */
	public void GATASetLevel( String accountId, int level)
	{
		GATAAgent.setLevel(level);
	}
	
	/**
	 * 生涯战绩ID
	 */
	public void GATASetAccountID(String _accountid)
	{
		// Read by GATAGetAccountID, whose caller is the code 4 (logout) branch of the init
		// listener.
		accountId = _accountid;
	}
	public String GATAGetAccountID()
	{
		return accountId;
	}

	/***************************************  对应C#逻辑操作 ***************************************/
	
	/***************************************  视频  AUDIO   相关  *****************************************************/
	public void SetVideoView() {
		   vv_videoview = new FullScreenVideoView(this);
		   vv_videoview.SetHeightAndWidth(560, 1280);
		   mController = new MediaController(this);
		   mController.setVisibility(View.GONE);
		   
		   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				   RelativeLayout.LayoutParams.MATCH_PARENT,
				   RelativeLayout.LayoutParams.MATCH_PARENT
				   );
		   layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		   vv_videoview.setLayoutParams(layoutParams);
		   // Index 0 puts the video view first among mUnityPlayer's children, which draw in index
		   // order.
		   mUnityPlayer.addView(vv_videoview, 0, layoutParams);
		   // Stays hidden until PlayCG makes it visible; each way a video can end sets it back to
		   // GONE.
		   vv_videoview.setVisibility(View.INVISIBLE);
		   // Makes the Unity player, which now contains the video view, the activity's content.
		   setContentView(mUnityPlayer);
		   
		   // Returning true marks the error as handled, so MediaPlayer does not also call the
		   // completion listener and CGPlayFinish is sent once.
		   vv_videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv_videoview.stopPlayback();
				vv_videoview.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");
				return true;
			}
		});
		
		vv_videoview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed, but only ACTION_DOWN skips the video; once the view is
				// GONE it gets no more touches, so one tap sends one CGPlayFinish.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return true;
				vv_videoview.stopPlayback();
				vv_videoview.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");
				return true;
			}
		});
		
		// Normal end: stops playback, hides the view and sends the same CGPlayFinish message as
		// the error and tap paths.
		vv_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_videoview.stopPlayback();
				vv_videoview.setVisibility(View.GONE);
				UnityPlayer.UnitySendMessage("GameMain", "CGPlayFinish", "");
			}
			
			
		});
	}
	
	/**
	 * 播放视频 
	 * isExternal  true:播放外部文件 false:播放res/raw
	 * videostr 播放外部文件时为绝对路径，播放内置视频时为raw下的资源名
	 */
	public void PlayCG(final String videostr,final boolean isExternal) {
		   runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					   vv_videoview.setVisibility(View.VISIBLE);
					   if(isExternal) {
						   vv_videoview.setVideoPath(videostr);
					   }else {
						   //播放内置视频
						   Uri videoUri = Uri.parse("android.resource://"+getPackageName()+"/raw/"+videostr);
						   vv_videoview.setVideoURI(videoUri);
					   }
					   vv_videoview.setMediaController(mController);
					   vv_videoview.start();
					   vv_videoview.requestFocus(); 
					   
					   
				}
			});
		   
		   
	   }
	   
	   /**
	    * Called from onPause. It saves the position only while a video is playing; otherwise it
	    * stores -1 so the next resume does not restart a finished or stopped video.
	    */
	   public void PlayCGonPause() {
		   
		   if (vv_videoview != null) {
				if (vv_videoview.isPlaying()) {
					CurPlayTime     =   vv_videoview.getCurrentPosition();
					vv_videoview.pause();
				}else {
					CurPlayTime = -1;
				}
			}else {
				CurPlayTime = -1;
			}
	   }
	   
	   /**
	    * For example a pause at 12345 ms leads to seekTo(12345) and start(). CurPlayTime is not
	    * reset here; the next PlayCGonPause overwrites it.
	    */
	   public void PlayCGonResume() {
		   if (vv_videoview != null) {
			   if (CurPlayTime != -1) {
				   vv_videoview.seekTo(CurPlayTime);
				   vv_videoview.start();
			   }
		   }
	   }
	   /***************************************  视频  AUDIO   相关  *****************************************************/
	   
	/**
	 * 拦截虚拟键返回键
	 */	
	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event){
		       // Only the first press of a held back key, with repeat count 0, asks the SDK to
		       // exit; the key event is still passed to the superclass afterwards.
		       if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
		    	   MainActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						HJWrapper.getInstance().exitGame();
						
					}
				});
		       }
		       
		       return super.onKeyDown(keyCode, event);
		      }
	
	/**
	 * 内存不足时通知Unity
	 */
    @Override  
	 public void onLowMemory() {   
		super.onLowMemory();   
		 // Tells the game about memory pressure after the superclass has handled it.
		 UnityPlayer.UnitySendMessage("GameMain", "ReceivedMemoryWarning", "");
	 }
    
    
    @Override
    protected void onStart() {
    	// Each lifecycle callback forwards to the SDKs after calling the superclass, except
    	// onResume, which resumes the video first.
    	super.onStart();
		HJWrapper.getInstance().onStart(this);
		GATAAgent.onStart();
		GaeaLive.GetInstance().OnStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HJWrapper.getInstance().onRestart(this);
		GaeaLive.GetInstance().onRestart(this);
	}
	
	@Override
	protected void onResume() {
		// Restarts any video paused by onPause before the superclass and the SDKs resume.
		PlayCGonResume();
		super.onResume();
		HJWrapper.getInstance().onResume(this);
		GATAAgent.onResume();
		GaeaLive.GetInstance().onResume(this);

	}
	@Override
	protected void onPause() {
		super.onPause();
		HJWrapper.getInstance().onPause(this);
		GATAAgent.onPause();
		// Runs after the superclass, HJWrapper and GATAAgent have paused, and before GaeaLive.
		PlayCGonPause();
		GaeaLive.GetInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		HJWrapper.getInstance().onStop(this);
		GATAAgent.onStop();
		GaeaLive.GetInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HJWrapper.getInstance().onDestroy(this);
		GATAAgent.onDestroy();
		GaeaLive.GetInstance().onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HJWrapper.getInstance().onNewIntent(intent);
		// Replaces the stored intent, so later getIntent() calls return the new one and not the
		// launch intent.
		setIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets HJWrapper add its own state to the same bundle after the superclass has written its
		// state.
		HJWrapper.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		HJWrapper.getInstance().onConfigurationChanged(this);
	}
	
	 /**
     * 重启程序
     */
    public void RestartGame()
    {
					
		// Restart delay in milliseconds. For example a call at wall-clock time T sets an RTC alarm
		// for T + 200; an RTC alarm does not wake the device, so while the device sleeps the
		// launch waits until it wakes.
		int Ntime = 200;
	    Intent restartIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
	    restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // The PendingIntent is immutable; apps targeting API 31 and later must set a mutability
	    // flag.
	    PendingIntent intent = PendingIntent.getActivity(this, 0,restartIntent,PendingIntent.FLAG_IMMUTABLE);
	    AlarmManager manager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    manager.set(AlarmManager.RTC, System.currentTimeMillis() + Ntime, intent);

	    // The pending alarm is held by the system, so it still launches the app after this process
	    // is killed.
	    finish();
	    android.os.Process.killProcess(android.os.Process.myPid());
    	
    }
    /**
     * 亮度管理器
     */
    private BrightnessManager brightManager=null;

    /**
     * 设置app亮度，仅在不高于当前系统亮度时生效
     */
    public void BrightnessSetToDark(final int brightness){
    	MainActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 // Only dims the screen: with a system brightness of 150, a request of 80 is
				 // applied and a request of 200 is ignored.
				 int curSystemBrightness = brightManager.getSysBrightness();  
				if(curSystemBrightness >= brightness){
					brightManager.setAppBrightness(brightness);
				}
				
				
			}
		});
    }
    
    /**
     * 恢复为系统亮度
     */
    public void BrightnessRecover(){
    	MainActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Sets the app brightness to the current system value, which cancels any dimming
				// from BrightnessSetToDark.
				int     curSystemBrightness = brightManager.getSysBrightness();  
		        brightManager.setAppBrightness(curSystemBrightness);
				
			}
		});
    }
	/**
	 * 获取资源下载目录，不存在则创建
	 */
    public String GetDownloadPath(){
    	// The directory is under the app's private internal files directory; the path is returned
    	// whether or not mkdirs succeeds.
    	String strPath = getFilesDir().getPath() + "/gaeafiles";
    	File f = new File(strPath);
    	if(!f.exists())
            f.mkdirs();
    	return strPath;
    }
    
    public void startScanQRCode(final String loginToken,final String userID,final String channel,final String gameId, final String userInfo){
    	//  启动扫描二维码事件
    	final Activity   activity = this;
    	this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Starts the scanner on the UI thread, and only the callback's message reaches
				// Unity; reCode and data are dropped. Results that come back as activity results
				// are passed on by onActivityResult.
				GAEAScanQRCode.getInstance().startWithLoginToken(activity,loginToken,userID,channel,gameId,userInfo,new GAEAScanQRCodeDelegateListener() {
					@Override
					public void GAEAScanQRCodeDelegate(Boolean reCode,String message, Object data){
						UnityPlayer.UnitySendMessage("GameMain", "GAEAScanQRCodeDelegate", message);
					}
				});
			}
		});
    }
    
    public void InitGaeaLive(String token,boolean isDebug) {
    	// Runs on the caller's thread, unlike the other GaeaLive calls below, which are posted to
    	// the UI thread.
    	GaeaLive.GetInstance().InitLive(this,token,isDebug);
    }
    
    public void ExecuteLiveAction(final int opType) {
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// opType is passed to GaeaLive unchanged.
				GaeaLive.GetInstance().ExeLiveAction(opType);
			}
		});
    }
    
    
    /**
	 * 检查生涯直播画面
	 * @param percent
	 * @param heightPer
	 * @param viewPer
	 * @param rightPix
	 */
	public void CheckLiveFrame(final float percent,final float heightPer, final float viewPer, final float rightPix){
		final Activity   activity = this;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The four float arguments are passed to GaeaLive unchanged, on the UI thread.
				GaeaLive.GetInstance().CheckSetFrame(activity,percent,heightPer,viewPer,rightPix);
				
			}
		};
		this.runOnUiThread(runnable);
	}
	
    /**
	 * 显示生涯直播画面
	 * @param heightPer
	 * @param viewPer
	 * @param rightPix
	 */
	public void ExeGaeaLiveFrame(final float heightPer, final float viewPer, final float rightPix){
		final Activity   activity = this;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Same as CheckLiveFrame, but without the percent argument.
				GaeaLive.GetInstance().SetFrame(activity, heightPer,viewPer,rightPix);
				
			}
		};
		this.runOnUiThread(runnable);
	}
    
    
	 /**
	 * 获取CPU类型
	 */	
	  public void GetCPUType(){
			// The ABI is sent to Unity as a message rather than returned; when the value is null,
			// nothing is sent.
			String   cpuType = Build.CPU_ABI;
			if(cpuType != null)
				UnityPlayer.UnitySendMessage("GameMain", "Android_CPU_ABI_Call", cpuType);
	}
	
	
	  /**
	 * 区域 切换
	 */
	  public void   SetRegion(int value){
		    // Runs on the caller's thread and passes the value to GaeaLive unchanged.
		    GaeaLive.GetInstance().SetRegion(value);
	}
	
}
