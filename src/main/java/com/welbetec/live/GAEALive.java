/*
 * Singleton facade for a floating live-stream player that keeps a login token, fetched stream
 * URLs, anchor JSON, playback settings and three listener slots. startWithLoginToken starts a
 * config fetch, and configHandler stores the URLs from the GET_GAEALIVE_URL message and then
 * starts an anchor fetch, whose GET_ANCHOR_INFO message stores anchorJson and reports init through
 * the delegate. play() checks connectivity, builds the float view and hands off to setAudioMode,
 * which picks the audio or video URL. Incoming state, prepared and delegate callbacks update local
 * state before reaching the registered listeners.
 */
package com.welbetec.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Size;
import android.widget.Toast;

import com.welbetec.live.activity.GAEALiveFloatView;
import com.welbetec.live.constant.GAEALiveAction;
import com.welbetec.live.constant.GAEALiveRegion;
import com.welbetec.live.constant.GAEALiveState;
import com.welbetec.live.constant.GAEALiveVideoResolutionLevel;
import com.welbetec.live.dao.GAEALiveInterface;
import com.welbetec.live.listener.GAEALiveDelegateListener;
import com.welbetec.live.listener.GAEALiveDidChangeStateListener;
import com.welbetec.live.listener.GAEALiveDidPreparedListener;
import com.welbetec.live.thread.GetGAEALiveAnchorInfoThread;
import com.welbetec.live.thread.GetGAEALiveConfigThread;
import com.welbetec.live.util.GAEALiveGameRhelperUtil;
import com.welbetec.live.util.NetUtils;

public class GAEALive implements GAEALiveInterface, 
GAEALiveDelegateListener<String>,
GAEALiveDidChangeStateListener<String>,
GAEALiveDidPreparedListener<String> {
	private static String TAG = GAEALive.class.getName();
	private static GAEALive GAEALiveInstance = null;
	/**
	 * Used for toasts, dialogs, connectivity checks and building the float view. It stays null
	 * until startWithLoginToken sets it.
	 */
	Activity context   = null;	

	private GAEALiveDidChangeStateListener<String> glStateListener;
	private GAEALiveDelegateListener<String> gLDelegateListener;
	private GAEALiveDidPreparedListener<String> glDidPreparedListener;

	private GAEALiveFloatView glFloatView  =null;
	public String loginToken =""; 
	private String anchorJson = "";

	private final int GET_ANCHOR_INFO = 0;
	private final int GET_GAEALIVE_URL = 1;
	/**
	 * Filled from the GET_GAEALIVE_URL message. Each keeps its previous value when the bundle
	 * lacks its key, and all stay "" until the first such message.
	 */
	private   String audio_URL  ="";
	private   String video_liuchang_URL = "";
	private   String video_gaoqing_URL = "";
	private   String video_chaoqing_URL = "";
	
	
	/**
	 * Starts as Stopped, and isPreparedToPlay reports true only in this state. It changes only
	 * through the prepared and change-state callbacks, and only while their listener is
	 * registered.
	 */
	private GAEALiveState glState = GAEALiveState.GAEALiveStateStopped;
	private Boolean  audioMode = false;
	private Boolean  debug = false;
	/**
	 * Medium by default, so getVideoUrl picks video_gaoqing_URL until another level is set.
	 */
	private GAEALiveVideoResolutionLevel videoResolutionLevel = GAEALiveVideoResolutionLevel.GAEALiveVideoResolutionLevelMedium;
	private GAEALiveRegion region =GAEALiveRegion.GAEALiveRegionChina;
	
	/**
	 * Lazily creates the shared instance. The second null check inside the lock stops two threads
	 * that both saw null from building two instances.
	 */
	public static GAEALive getInstance(){
		if(GAEALiveInstance == null)
		{
			synchronized(GAEALive.class)
			{
				if(GAEALiveInstance == null)
				{
					GAEALiveInstance = new GAEALive();
				}
			}
		}
		return GAEALiveInstance;
	}


	@Override
	public void startWithLoginToken(Activity context, String loginToken,GAEALiveDelegateListener<String> delegateListener) {
		gLDelegateListener = delegateListener;
		this.context = context;
		// The token is stored before RefreshConfig runs, because RefreshConfig passes the current
		// loginToken to the fetch thread.
		this.loginToken = loginToken;
		
		//刷新配置
		RefreshConfig();
		
	}
	
	
	/**
	 * 提示并打印当前 CPU_ABI，始终返回 true
	 */
	public Boolean isX86ABI(){
		Toast.makeText(context, "CPU_ABI:"+android.os.Build.CPU_ABI, Toast.LENGTH_LONG).show();
		Log.d(TAG, "CPU_ABI:"+android.os.Build.CPU_ABI);
		return true;		
	}
	
	

	/**
	 * 捕获message
	 */
	Handler configHandler = new Handler()
	{
		// configHandler is built with the no-argument Handler constructor, so it binds to the
		// Looper of the thread that creates this instance and handles messages there; that thread
		// must have a Looper.
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			switch (msg.what)
			{
			case GET_ANCHOR_INFO:
				// A missing anchorJson key keeps the previous value and sends no init event. The
				// init event reaches the app only if a delegate listener is set.
				if(data.getString("anchorJson")!=null)
				{
					anchorJson = data.getString("anchorJson");
					GAEALive.getInstance().GAEALiveDelegate(GAEALiveAction.GAEALiveActionInit, "init success", null);
				}
				Log.d(TAG, "anchorJson:"+data.getString("anchorJson"));
				break;
			case GET_GAEALIVE_URL:
				if(data.getString("audioURL")!=null)
				{
					audio_URL = data.getString("audioURL");
				}
				
				if(data.getString("video_liuchang")!=null)
				{
					video_liuchang_URL = data.getString("video_liuchang");
				}
				
				if(data.getString("video_gaoqing")!=null)
				{
					video_gaoqing_URL = data.getString("video_gaoqing");
				}
				
				if(data.getString("video_chaoqing")!=null)
				{
					video_chaoqing_URL = data.getString("video_chaoqing");
				}
				Log.d(TAG, "audio_URL:"+audio_URL);
				Log.d(video_liuchang_URL, "video_liuchang_URL:"+video_liuchang_URL);
				Log.d(video_gaoqing_URL, "video_gaoqing_URL:"+video_gaoqing_URL);
				Log.d(video_chaoqing_URL, "video_chaoqing_URL:"+video_chaoqing_URL);
				// RefreshAnchor is called only here, so each URL message starts a new anchor
				// fetch.
				RefreshAnchor();
				break;
			}
		}
	};
	
	
	/**
	 * 获取主播信息
	 */
	private void RefreshAnchor(){
		String timespan = System.currentTimeMillis()+"";
		new Thread(new GetGAEALiveAnchorInfoThread(loginToken, timespan,configHandler)).start();
	}
	

	/**
	 * 获取配置
	 */
	public void RefreshConfig(){
		String timespan = System.currentTimeMillis()+"";
		new Thread(new GetGAEALiveConfigThread(loginToken, timespan,configHandler)).start();
	}
	

	@Override
	public void play() {
		try
		{
			Log.d(TAG, "当前播放状态："+ glState);
		    // There are three outcomes. No connection shows a toast and plays nothing; Wi-Fi
		    // starts at once; any other connection asks first, and only OK starts playback.
		    if(!NetUtils.isConnected(context))
	        {
				Toast.makeText(context, GAEALiveGameRhelperUtil.getStringResIDByName(context,"gaealive_disconnect"), Toast.LENGTH_LONG).show();
	        }
		    else
		    {
	          if(NetUtils.isConnected(context)&&NetUtils.isWifi(context))
	          {
	        	if(glFloatView == null)
	 			{
	 				glFloatView = new GAEALiveFloatView(context);
	 			}
	 			setAudioMode(audioMode);
	          }
	          else
	          {      
	    			 new AlertDialog.Builder(context).setTitle(android.R.string.dialog_alert_title)
	    		     .setMessage(GAEALiveGameRhelperUtil.getStringResIDByName(context,"gaealive_wifi_note"))
	    			 .setCancelable(false)
	    			 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    		     public void onClick(DialogInterface dialog, int whichButton) {
	    		    	    if(glFloatView == null)
	    	    			{
	    	    				glFloatView = new GAEALiveFloatView(context);
	    	    			}
	    	    			setAudioMode(audioMode);
	    		     }})
	    		     .setNegativeButton(android.R.string.cancel, null).show(); 
	          }
		    
	       }
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public void setAudioMode(Boolean audioMode) {
		this.audioMode = audioMode;
		try
		{
			if(glFloatView !=null)
			{
				// With a laid-out view, the source comes from the stored mode: audio_URL for
				// audio, otherwise the URL for the current resolution level. Without a view or
				// layout, play() runs the connectivity path, which ends by calling back here.
				if(glFloatView.mFloatLayout!=null){
					Log.d(TAG, "setAudioMode 1 setAudioMode");
					if(GAEALive.getInstance().audioMode())
					{
						glFloatView.setVideoSource(audio_URL);
					}
					else
					{
						glFloatView.setVideoSource(getVideoUrl());
					}				
					glFloatView.setAudioMode(audioMode);
				}
				else
				{
					Log.d(TAG, "setAudioMode 2 show()");	
					play();
				}

			}
			else
			{
				Log.d(TAG, "setAudioMode 3 show()");	
				play();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Low gives video_liuchang_URL, Medium gives video_gaoqing_URL, High gives video_chaoqing_URL,
	 * and any other value gives "". The result is also "" before the URL message has arrived.
	 */
	private String  getVideoUrl(){
		String video_url ="";
		switch(videoResolutionLevel)
		{
		case GAEALiveVideoResolutionLevelLow:
			video_url = video_liuchang_URL;
			break;
		case GAEALiveVideoResolutionLevelMedium:
			video_url = video_gaoqing_URL;
			break;
		case GAEALiveVideoResolutionLevelHigh:
			video_url = video_chaoqing_URL;
			break;
		default:
			break;
		}
		return video_url;
	}


	@Override
	public Size resolution() {
			 return null;
	}
	@Override
	public void setShowWithFrame(Rect frame) {

	}

	@Override
	public void dismiss() {
		// dismiss, show, hide, continueLive, pause and stop do nothing until play() has built the
		// view.
		if (glFloatView != null) {
			glFloatView.dimiss();
		}
	}

	@Override
	public void show() {
		if (glFloatView != null) {
			 glFloatView.show();				
		}
	}

	@Override
	public void hide() {
		if (glFloatView != null) {
			glFloatView.hide();
		}
	}	

	@Override
	public void continueLive() {
		if (glFloatView != null) {
			glFloatView.resume();
		}
	}

	@Override
	public void pause() {
		if (glFloatView != null) {
			glFloatView.pause();
		}
	}

	@Override
	public void stop() {
		if (glFloatView != null) {
			glFloatView.stop();
		}
	}

	@Override
	public String getLiveSDKVersion() {
		return "1.0";
	}

	@Override
	public Boolean audioMode() {
		return audioMode;
	}

	@Override
	public void setFrame(Rect rect) {
		// The frame is passed to a static setter even when no view exists. An existing view is
		// re-laid out only in video mode.
		GAEALiveFloatView.setInitFrame(rect);
		if(glFloatView != null&&!audioMode()){
			 glFloatView.updateViewLayout();		
		}
	}


	@Override
	public Rect getFrame() {

		if (null != glFloatView&&!audioMode()) {
			return glFloatView.getFrame();
		}
		return null;
	}


	@Override
	public Boolean isPreparedToPlay() {
		if (glState == GAEALiveState.GAEALiveStateStopped)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	@Override
	public String getCurrentAnchor() {
		 return anchorJson;
	}


	@Override
	public void onStart(Activity context) {

	}


	@Override
	public void onStop(Activity context) {
	    // Lifecycle hooks reach the view only when one exists.
	    if(glFloatView !=null)
	    glFloatView.onStop();
	}


	@Override
	public void onResume(Activity context) {
		if(glFloatView !=null)
		{
			glFloatView.onResume();
		}
	}



	@Override
	public void onPause(Activity context) {
		if(glFloatView !=null)
		{
			glFloatView.onPause();
		}
	}



	@Override
	public void onRestart(Activity context) {
		

		
	}



	@Override
	public void onDestroy(Activity context) {
		if(glFloatView !=null)
		{
			glFloatView.onDestroy();
		}
	}



	@Override
	public void setDefaultFrame() {
		
			if(glFloatView !=null)
			{
				
				glFloatView.setDefaultFrame();
			}
	}


	@Override
	public void GeaLiveDidPrepared(int retCode, String message,
			String data) {
		// State is reset to Stopped only when a prepared listener is set; otherwise the callback
		// is ignored.
		if (glDidPreparedListener !=null) {
			glState = GAEALiveState.GAEALiveStateStopped;
			glDidPreparedListener.GeaLiveDidPrepared(retCode, message, data);
		}
	}
	@Override
	public void GAEALiveDidChangeState(GAEALiveState retCode, String message,
			String data) {
		if (glStateListener != null) {
			glState = retCode;
			switch (retCode) {
			default:
				break;
			}
			glStateListener.GAEALiveDidChangeState(retCode, message, data);
		}
	}


	@Override
	public void GAEALiveDelegate(GAEALiveAction action, String message,
			String data) {
		if (gLDelegateListener != null) {
			// A Close action drops the view reference, so the next play() builds a new view.
			// Without a delegate listener nothing happens here, and the reference is kept.
			if(action == GAEALiveAction.GAEALiveActionClose)
			{
				glFloatView = null;
			}
			gLDelegateListener.GAEALiveDelegate(action, message, data);
		}
	}


	@Override
	public void setGeaLiveDidPreparedListener(
			GAEALiveDidPreparedListener<String> listener) {
		glDidPreparedListener = listener;

	}

	@Override
	public void setGaeaLiveDidChangeStateLitener(
			GAEALiveDidChangeStateListener<String> listener) {
		glStateListener = listener;
	}


	@Override
	public void setDebugMode(Boolean debug) {
		this.debug = debug;
	}
	
	public Boolean getDebugMode(){
		return this.debug ;
	}


	

	@Override
	public void setVideoResolutionLevel(
			GAEALiveVideoResolutionLevel videoResolutionLevel) {
		this.videoResolutionLevel = videoResolutionLevel;
		// In video mode with a view, setAudioMode(false) switches the source to the new level's
		// URL at once. In audio mode the level applies the next time setAudioMode(false) runs.
		if (glFloatView != null && !audioMode()) {
			setAudioMode(false);
		}
	}


	@Override
	public GAEALiveVideoResolutionLevel getGAEALiveVideoResolutionLevel() {
		return videoResolutionLevel;
	}


	@Override
	public void setMinMoveRange(int margin) {
		GAEALiveFloatView.setMarginLength(margin);
	}

	@Override
	public void refresh() {
		// Refetches config, and through it the anchor info, only when the stored token is
		// non-empty.
		if(!loginToken.equals(""))
		RefreshConfig();
	}


	@Override
	public void setRegion(GAEALiveRegion region) {
		this.region =  region;
	}
	@Override
	public GAEALiveRegion getGAEALiveRegion(){
		return region;
	}
	
}
