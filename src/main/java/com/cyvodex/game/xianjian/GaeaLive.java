/*
 * Bridges a live-streaming SDK singleton and the Unity game: SDK callbacks become string messages
 * to the Unity object "GameMain", and the game calls the public methods to start the SDK, switch
 * between video and audio, stop, place the player frame, set the region and forward activity
 * lifecycle events. The private int constants are the shared action codes, received by
 * ExeLiveAction and sent back as decimal strings. The constructor registers the state and prepared
 * listeners on first GetInstance, while the delegate listener is only handed over in InitLive, so
 * action callbacks arrive only after InitLive.
 */
package com.cyvodex.game.xianjian;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.welbetec.live.GAEALive;
import com.welbetec.live.constant.GAEALiveAction;
import com.welbetec.live.constant.GAEALiveRegion;
import com.welbetec.live.constant.GAEALiveState;
import com.welbetec.live.listener.GAEALiveDelegateListener;
import com.welbetec.live.listener.GAEALiveDidChangeStateListener;
import com.welbetec.live.listener.GAEALiveDidPreparedListener;
import com.unity3d.player.UnityPlayer;

public class GaeaLive {
	
	/**
	 * Created on the first GetInstance call and reused afterwards, so the listeners are registered
	 * with the SDK only once.
	 */
	private static GaeaLive _liveInstance = null;
		
	/**
	 * Action codes shared with the game side: ExeLiveAction handles four of them (2, 3, 6, 8), and
	 * each echo to LiveSDKActionCall sends the code as a decimal string, e.g. StopLive sends "8".
	 */
	private final int InitLive = 1;
	private final int PlayLive = 2;
	private final int SetAudioMode = 3;
	private final int OpenChat = 4;
	private final int SendGift = 5;
	private final int RefreshAnchorInfo = 6;
	private final int RefreshSettingInfo = 7;
	private final int StopLive = 8;
	
	/**
	 * On init it sends the SDK's current anchor to LiveAnchorInfoCall; close, gift, audio and chat
	 * actions are echoed to LiveSDKActionCall as codes 8, 5, 3 and 4; any other action sends
	 * nothing.
	 */
	GAEALiveDelegateListener<String> glDelegateListener = new GAEALiveDelegateListener<String>() {

		@Override
		public void GAEALiveDelegate(GAEALiveAction retCode, String errorMsg, String data) {
			switch (retCode) {
			case GAEALiveActionInit:
				UnityPlayer.UnitySendMessage("GameMain", "LiveAnchorInfoCall", GAEALive.getInstance().getCurrentAnchor());
				break;
			case GAEALiveActionClose:
				UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(StopLive));
				break;
			case GAEALiveActionGift:				
				UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(SendGift));
				break;
			case GAEALiveActionAudio:
				UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(SetAudioMode));
				break;
			case GAEALiveActionChat:
				UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(OpenChat));
				break;
			default:
				break;
			}
		}

	};
	
	GAEALiveDidPreparedListener<String> glDidPreparedListener = new GAEALiveDidPreparedListener<String>() {

		@Override
		public void GeaLiveDidPrepared(int retCode, String errorMsg, String data) {
			// Every prepared callback is forwarded, whatever retCode holds, as its decimal string.
			UnityPlayer.UnitySendMessage("GameMain", "LiveSDKErrorCall", String.valueOf(retCode));
		}
	};
	
	GAEALiveDidChangeStateListener<String> glDidChangeStateListener = new GAEALiveDidChangeStateListener<String>() {

		@Override
		public void GAEALiveDidChangeState(GAEALiveState retCode, String errorMsg, String data) {
			// Maps SDK states to numbers for the game: prepared 1, stopped 2, playing 3, paused 4,
			// interrupted 5; any other state is sent as 0.
			int stateType = 0;
			switch (retCode) {
			case GAEALiveStateStopped:													
				stateType = 2;
				break;
			case GAEALiveStatePlaying:
				stateType = 3;
				break;
			case GAEALiveStatePaused:
				stateType = 4;
				break;
			case GAEALiveStateInterrupted:
				stateType = 5;
				break;
			case GAEALiveStatePrepared:
				stateType = 1;
				break;
			default:
				break;
			}
			
			UnityPlayer.UnitySendMessage("GameMain", "LiveSDKStateCall", String.valueOf(stateType));
		}
	};

		
	public static GaeaLive GetInstance() {
		if (_liveInstance == null) {
			_liveInstance = new GaeaLive();
		}
		return _liveInstance;
	}
	
	private GaeaLive() {		
		GAEALive.getInstance().setGaeaLiveDidChangeStateLitener(glDidChangeStateListener);
		GAEALive.getInstance().setGeaLiveDidPreparedListener(glDidPreparedListener);
	}
		
	public void InitLive(Activity context, String loginToken, boolean isTest) {
		// The debug flag is set before the SDK is started; the result of startup comes back
		// through the delegate's init case.
		GAEALive.getInstance().setDebugMode(isTest);
		GAEALive.getInstance().startWithLoginToken(context, loginToken, glDelegateListener);		
	}
	
	public void ExeLiveAction(int enum_action) {
		// Codes outside 2, 3, 6 and 8 are ignored without any message.
		switch (enum_action) {
		case PlayLive:
			PlayLive();
			break;
		case SetAudioMode:
			PlayAudio();
			break;
		case RefreshAnchorInfo:
			RefreshAnchorInfo();
			break;
		case StopLive:
			StopLive();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Turns audio-only mode off and echoes code 2 at once, without waiting for an SDK callback.
	 */
	public void PlayLive() {
		GAEALive.getInstance().setAudioMode(false);
		UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(PlayLive));
	}
	
	public void PlayAudio() {
		// The view is hidden before switching to audio-only, then code 3 is echoed.
		GAEALive.getInstance().hide();
		GAEALive.getInstance().setAudioMode(true);
		UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(SetAudioMode));		
	}
	
	public void StopLive() {
		GAEALive.getInstance().dismiss();
		UnityPlayer.UnitySendMessage("GameMain", "LiveSDKActionCall", String.valueOf(StopLive));
	}
	
	public void RefreshAnchorInfo() {
		GAEALive.getInstance().refresh();
	}
	
	public void ResetFrame() {
		GAEALive.getInstance().setDefaultFrame();
	}
	
	/**
	 * Places the player rectangle in landscape terms: its height is heightPer of the short screen
	 * side, its width is viewPer times that height, its right edge sits rightPix in from the long
	 * side's end, and it is centred vertically; e.g. 1920x1080, heightPer 0.5, viewPer 1.6,
	 * rightPix 20 gives height 540, width 864, and Rect(1036, 270, 1900, 810).
	 */
	public void SetFrame(Activity context,float heightPer,float viewPer,float rightPix) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Taking the larger side as width makes the result the same whether the metrics report
		// portrait or landscape.
		int w_screen = (dm.widthPixels>dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
		int h_screen = (dm.widthPixels>dm.heightPixels) ? dm.heightPixels : dm.widthPixels;

		float h_view = h_screen * heightPer;
		float w_view = h_view * viewPer;
		
		int left = (int)(w_screen - rightPix - w_view);
		int top = (int)((h_screen - h_view)/2);
		int right = (int)(left + w_view);
		int bottom = (int)(top + h_view);
		
		Rect rightBoottomIconFrame = new Rect(left, top, right, bottom);
		GAEALive.getInstance().setFrame(rightBoottomIconFrame);	
	}
	
	/**
	 * Re-applies SetFrame only when the current frame starts left of testPer of the long side;
	 * e.g. width 1920 and testPer 0.5 give testX 960, so a frame with left 900 is moved and one
	 * with left 1036 is kept.
	 */
	public void CheckSetFrame(Activity context,float testPer,float heightPer,float viewPer,float rightPix) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int w_screen = (dm.widthPixels>dm.heightPixels) ? dm.widthPixels : dm.heightPixels;
		
		try {
			Rect frame = GAEALive.getInstance().getFrame();

			float frameLeft = frame.left;

			float testX = w_screen * testPer;
			
			if(testX > frameLeft) {
				SetFrame(context, heightPer, viewPer, rightPix);
			}

		} catch (Exception e) {
		}
	}
	
	
	
	public void SetRegion(int region) {
		// 1 selects China and 2 Taiwan; any other value leaves the SDK region as it was.
		if (region == 1) {
			GAEALive.getInstance().setRegion(GAEALiveRegion.GAEALiveRegionChina);
		} else if (region == 2) {
			GAEALive.getInstance().setRegion(GAEALiveRegion.GAEALiveRegionTaiwan);
		}
	}
	
	/**
	 * Each lifecycle method hands the activity to the SDK hook of the same name.
	 */
	public void OnStart(Activity context) {
		GAEALive.getInstance().onStart(context);
	}
	
	public void onRestart(Activity context) {
		GAEALive.getInstance().onRestart(context);
	}
	
	public void onStop(Activity context) {
		GAEALive.getInstance().onStop(context);
	}
	
	public void onResume(Activity context) {
		GAEALive.getInstance().onResume(context);
	}
	
	public void onPause(Activity context) {
		GAEALive.getInstance().onPause(context);
	}
	
	public void onDestroy(Activity context) {
		GAEALive.getInstance().onDestroy(context);
	}
}
