/*
 * Defines the contract of a floating live-stream player window shown over a game Activity. A
 * caller starts it with a login token and a delegate listener, then drives playback (play, pause,
 * continue, stop, refresh), the window (show, hide, dismiss, frame changes, audio-only mode) and
 * settings such as debug mode, video resolution level and region. The host Activity forwards its
 * lifecycle calls to the matching on* methods. Two more listeners report readiness and
 * playback-state changes.
 */
package com.welbetec.live.dao;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Size;

import com.welbetec.live.constant.GAEALiveRegion;
import com.welbetec.live.constant.GAEALiveVideoResolutionLevel;
import com.welbetec.live.listener.GAEALiveDelegateListener;
import com.welbetec.live.listener.GAEALiveDidChangeStateListener;
import com.welbetec.live.listener.GAEALiveDidPreparedListener;

/**
 * 直播 SDK 的入口。窗口动作经 startWithLoginToken 传入的 listener 回调。
 */
public interface GAEALiveInterface {

	public void startWithLoginToken(Activity context, String loginToken, GAEALiveDelegateListener<String> delegateListener);

	public void play();

	public void setAudioMode(Boolean audioMode);

	public Boolean audioMode();

	public Size resolution();

	public void setShowWithFrame(Rect frame);

	public void setFrame(Rect rect);

	public Rect getFrame();

	public void setDefaultFrame();

	public void dismiss();

	public void show();

	public void hide();

	public void continueLive();

	public void pause();

	public void stop();

	public void refresh();

	public String getLiveSDKVersion();

	public Boolean isPreparedToPlay();

	public String getCurrentAnchor();

	public void onStart(Activity context);

	public void onStop(Activity context);

	public void onResume(Activity context);

	public void onPause(Activity context);

	public void onRestart(Activity context);

	public void onDestroy(Activity context);

	public void setGeaLiveDidPreparedListener(GAEALiveDidPreparedListener<String> listener);

	public void setGaeaLiveDidChangeStateLitener(GAEALiveDidChangeStateListener<String> listener);

	public void setDebugMode(Boolean debug);

	public void setVideoResolutionLevel(GAEALiveVideoResolutionLevel videoResolutionLevel);

	public GAEALiveVideoResolutionLevel getGAEALiveVideoResolutionLevel();

	public void setMinMoveRange(int margin);

	public void setRegion(GAEALiveRegion region);

	public GAEALiveRegion getGAEALiveRegion();

}
