/*
 * Shows a draggable floating video window over an activity and plays one stream in it, reporting
 * player state to the GAEALive singleton. The constructor inflates the layout into the window
 * manager, wires the buttons and player listeners, and starts a background handler thread. Callers
 * set the URL with setVideoSource, then onResume or setAudioMode queues EVENT_PLAY. That thread
 * waits on SYNC_Playing until mPlayerStatus is IDLE and then starts BVideoView; the player
 * callbacks move the status and notify the waiter. The static initRect holds the default frame for
 * every instance, and onDestroy quits the thread and removes the window.
 */
package com.welbetec.live.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.welbetec.live.GAEALive;
import com.welbetec.live.constant.GAEALiveAction;
import com.welbetec.live.constant.GAEALiveState;
import com.welbetec.live.util.GAEALiveGameRhelperUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The window manager gets mFloatLayout, not this LinearLayout; all position changes go through
 * wmParams and updateViewLayout on that inflated layout.
 */
public class GAEALiveFloatView extends LinearLayout {

	String TAG = GAEALiveFloatView.class.getSimpleName();
	private WindowManager mWindowManager;
	/**
	 * One params object is shared by drag, hide, show and getFrame, so each method overwrites the
	 * previous position before calling updateViewLayout.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();// 参数
	private ImageButton btn_gift, btn_voice, btn_chat, btn_close;
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;
	private int screenheight;
	private int screenwith;
	// 触控坐标
	private float rawX;
	/**
	 * Latest raw screen coordinates of the finger, rewritten on every touch event before the
	 * switch reads them.
	 */
	private float rawY;
	/**
	 * Not the window size: this is the touch offset inside titleDrag taken on ACTION_DOWN, so a
	 * drag keeps the grabbed point under the finger.
	 */
	private float width;
	private float height;
	/**
	 * Raw position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	int oldX = 0;
	int oldY = 0;
	private final static String POWER_LOCK = "GAEALiveFloatView";
	private WakeLock mWakeLock = null;
	/**
	 * Volatile because the handler thread, the player callbacks and UI-thread calls such as
	 * onPause and setAudioMode all read or write it.
	 */
	private volatile PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
	private final int EVENT_PLAY = 0;
	/**
	 * Monitor for the wait in EventHandler and the notify in the completion and error listeners.
	 */
	private final Object SYNC_Playing = new Object();
	private final int UI_EVENT_HIDE_CONTROL_BTN = 2;
	private final int UI_EVENT_SHOW_LOADING = 3;
	private final int UI_EVENT_HIDE_LOADING = 4;

	/**
	 * Static so the default frame is shared by all instances; an all-zero rect counts as unset and
	 * makes freshShowRect compute one.
	 */
	private static Rect initRect = new Rect();
	private static boolean isSetRect = false;

	/**
	 * Minimum number of pixels of the window that dragging must leave inside the screen on each
	 * side.
	 */
	private static int MarginLength = 150;

	private enum PLAYER_STATUS {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
	}

	private RelativeLayout titleDrag = null;

	public RelativeLayout mFloatLayout = null;
	private BVideoView mVV = null;
	private LinearLayout mController = null;
	/**
	 * Static, so one dialog is shared and reused until hideLoading clears it.
	 */
	private static ProgressDialog loadingDialog = null;
	private String mVideoSource = "";
	private Activity context = null;
	private Boolean IsStopBySwitchMode = false;

	public GAEALiveFloatView(Activity context) {
		super(context);
		this.context = context;
		Log.i(TAG, "GAEALiveFloatView--- oncreate()");
		// 获取WakeLock实例
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause; ON_AFTER_RELEASE keeps the screen on
		// briefly after the release.
		this.mWakeLock = pm.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

		// Order matters: initUI and initBVideoViewr look up views in mFloatLayout, which
		// createHandleView inflates. mEventHandler must exist before setAudioMode or onResume
		// queue a play.
		this.createHandleView(context);
		this.initUI();
		this.initBVideoViewr();
		// 创建和启动线程，主要用来播放流程和人为的进行线程控制
		mHandlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper, or the handler would have no looper to bind
		// to.
		mHandlerThread.start();
		mEventHandler = new EventHandler(mHandlerThread.getLooper());
	}

	private void createHandleView(Context context) {
		// Screen size is read once here, so later layout math does not follow rotation.
		screenheight = getContext().getResources().getDisplayMetrics().heightPixels;
		screenwith = getContext().getResources().getDisplayMetrics().widthPixels;

		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);

		// 设置window type
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// 设置图片格式，使背景透明
		wmParams.format = PixelFormat.RGBA_8888;

		// 设置浮动窗口不可聚焦(实现操作除浮动窗口外的其他可见窗口的操作)
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// 调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		LayoutInflater inflater = LayoutInflater.from(context);

		// 获取浮动窗口视图所在布局
		int resId = GAEALiveGameRhelperUtil.getLayoutResIDByName(context,
				"gaealive_main");
		Log.i(TAG, "resId:" + resId);
		// Inflated with no parent; its size and place come only from wmParams.
		mFloatLayout = (RelativeLayout) inflater.inflate(resId, null);
		// 设置默认展示位置
		freshShowRect();
		wmParams.x = initRect.left;
		wmParams.y = initRect.top;
		// 设置窗口初始宽高
		wmParams.width = initRect.right - initRect.left;
		wmParams.height = initRect.bottom - initRect.top;

		// A failed addView is only logged, and construction goes on.
		try {
			mWindowManager.addView(mFloatLayout, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example on a 1920x1080 screen: height 1080*0.7 = 756, width 756*0.75 = 567, left
	 * 1920-567-120 = 1233, top 162, which gives a 567x756 frame 120 px from the right edge.
	 */
	public void freshShowRect() {
		if (initRect.right == 0 && initRect.left == 0 && initRect.top == 0
				&& initRect.bottom == 0) {
			initRect.left = (int) (this.screenwith - this.screenheight * 0.7f
					* 0.75f - 120);
			initRect.top = (int) (this.screenheight * 0.15f);
			initRect.right = initRect.left
					+ (int) (this.screenheight * 0.7f * 0.75f);
			initRect.bottom = initRect.top + (int) (this.screenheight * 0.7f);

		}
	}

	/**
	 * Drops any pending request first, so at most one EVENT_PLAY is queued from here.
	 */
	private void play() {
		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	class EventHandler extends Handler {

		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_PLAY:
				// Blocks the single handler thread until onCompletion or onError sets IDLE, so any
				// later EVENT_PLAY queues behind this wait. onDestroy interrupts it.
				synchronized (SYNC_Playing) {
					// 如果正在播放就等待播放结束
					while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
						try {
							SYNC_Playing.wait();
							Log.v(TAG, "wait player status to idle");
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// 设置播放url
				Log.d(TAG, "mVideoSource:" + mVideoSource);
				// mVV is null after onDestroy, so a request still queued then does nothing.
				if (mVV != null) {
					mVV.setVideoPath(mVideoSource);
					mVV.showCacheInfo(true);
					mVV.start();
					// Set after start; onPrepared later moves it to PREPARED, and onCompletion or
					// onError moves it to IDLE.
					mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Example: grab at offset (40,30) and move the finger to (500,400), giving x=460 and y=370
	 * before clamping. With width 567 and margin 150, x is kept at or above -417 and at or below
	 * screenwith-150. The bottom check lets y reach screenheight+25-150.
	 */
	private void updateViewPosition() {
		try {
			// 更新浮动窗口位置参数
			// 触摸点为坐标原点，此处为弹框相对触摸点的位置（下移动作）
			wmParams.x = (int) (rawX - width);
			wmParams.y = (int) (rawY - height);
			Log.d(TAG, String.format("wmParams.x:%d,wmParams.y:%d",
					wmParams.x, wmParams.y));

			// 左边
			if (wmParams.x + wmParams.width < MarginLength) {

				wmParams.x = MarginLength - wmParams.width;
			}

			// 右边
			if (wmParams.x + MarginLength > this.screenwith)
				wmParams.x = this.screenwith - MarginLength;

			// 顶部
			if (wmParams.y + wmParams.height < MarginLength) {

				wmParams.y = MarginLength - wmParams.height;
			}
			// 底部
			if (wmParams.y + MarginLength > this.screenheight + 25) {

				wmParams.y = this.screenheight + 25 - MarginLength;
				Log.d(TAG, String.format("-底部--wmParams.x:%d,wmParams.y:%d",
						wmParams.x, wmParams.y));
			}
			if (mFloatLayout != null) {
				// 更新视图
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initUI() {

		titleDrag = (RelativeLayout) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_videoviewholder"));
		titleDrag.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Staying false on DOWN and on a tap lets the view's own touch handling run, so
				// onClick fires; true on a dragged UP consumes it, so a drag does not toggle the
				// controls.
				Boolean flag = false;

				Log.d(TAG, "onTouch:event.getAction():" + event.getAction());
				Log.d(TAG, "onTouch:event.getRawX():" + event.getRawX());
				Log.d(TAG, "onTouch:event.getRawY():" + event.getRawY());

				rawX = event.getRawX();
				rawY = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					width = event.getX();
					height = event.getY();
					oldX = (int) event.getRawX();
					oldY = (int) event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:

					GAEALiveFloatView.this.updateViewPosition();
					break;

				case MotionEvent.ACTION_UP:
					// 防止点击时往另外一段跑去

					if (Math.abs(oldX - event.getRawX()) < 5
							&& Math.abs(oldY - event.getRawY()) < 5) {
						// A tap clears the grab offset, so it does not shift the next drag.
						height = 0;
						width = 0;
						Log.d(TAG, "up return false");
					} else {
						Log.d(TAG, "up return true");
						flag = true;
					}

					break;
				}

				// 通过返回true，告诉消息父窗口，手势的消息都让自己子窗口消费，其父窗口不要去劫持
				return flag;
			}

		});
		titleDrag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Showing the controls also posts a hide after 3000 ms through mUIHandler; hiding
				// them posts nothing.
				if (mController.getVisibility() == View.VISIBLE) {
					mController.setVisibility(View.INVISIBLE);
					btn_close.setVisibility(View.INVISIBLE);
				} else {

					mController.setVisibility(View.VISIBLE);
					btn_close.setVisibility(View.VISIBLE);
					mUIHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_CONTROL_BTN, 3000);
				}
			}
		});
		mController = (LinearLayout) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_controlbar"));

		btn_gift = (ImageButton) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_btn_gift"));
		btn_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GAEALive.getInstance().GAEALiveDelegate(
						GAEALiveAction.GAEALiveActionGift, "Gift", null);
			}
		});
		btn_voice = (ImageButton) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_btn_voice"));
		btn_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the singleton's audio flag, then reports the audio action to the delegate.
				GAEALive.getInstance().setAudioMode(
						!GAEALive.getInstance().audioMode());

				GAEALive.getInstance().GAEALiveDelegate(
						GAEALiveAction.GAEALiveActionAudio, "audioMode", null);
			}
		});

		btn_chat = (ImageButton) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_btn_chat"));
		btn_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GAEALive.getInstance().GAEALiveDelegate(
						GAEALiveAction.GAEALiveActionChat, "Chat", null);
			}
		});

		btn_close = (ImageButton) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_btn_close"));
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				GAEALiveFloatView.this.dimiss();
			}
		});

		// Controls start hidden, so the first tap on the video area shows them.
		mController.setVisibility(View.INVISIBLE);
		btn_close.setVisibility(View.INVISIBLE);
	}

	private void initBVideoViewr() {
		BVideoView.setAK("YOUR_BAIDU_ACCESS_KEY");

		mVV = (BVideoView) mFloatLayout
				.findViewById(GAEALiveGameRhelperUtil.getIdResIDByName(context,
						"gaealive_video_view"));

		mVV.setDecodeMode(1);
		mVV.setVideoScalingMode(1);

		Log.v(TAG, "注册监听");
		Log.d(TAG, "mVV init");
		mVV.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared() {
				Log.v(TAG, "onPrepared");
				// Only this state lets onPause call stopPlayback.
				mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GAEALive.getInstance().GAEALiveDidChangeState(
								GAEALiveState.GAEALiveStatePrepared,
								"GAEALiveStatePrepared", null);
					}
				});

			}
		});
		mVV.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion() {
				Log.v(TAG, "onCompletion");
				// Wakes the handler thread if it is waiting to start the next play request.
				synchronized (SYNC_Playing) {
					mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
					SYNC_Playing.notify();
				}
				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GAEALive.getInstance().GAEALiveDidChangeState(
								GAEALiveState.GAEALiveStateStopped,
								"GAEALiveStateStopped", null);
					}
				});
			}
		});
		mVV.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(final int code, final int extra) {
				Log.v(TAG, "onError code:" + code + ",extra:" + extra);
				synchronized (SYNC_Playing) {
					mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
					SYNC_Playing.notify();
				}

				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						GAEALive.getInstance().GeaLiveDidPrepared(code,
								extra + "", extra + "");
					}
				});

				// In video mode an error moves the window off screen; in audio mode it is already
				// off screen.
				if (!GAEALive.getInstance().audioMode()) {

					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							hide();

						}
					});
				}

				// Returning true marks the error as handled by this listener.
				return true;
			}
		});
		mVV.setOnInfoListener(new OnInfoListener() {
			@Override
			public boolean onInfo(int what, int extra) {
				switch (what) {
				default:
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, which must be the UI
	 * thread because these messages change views.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UI_EVENT_SHOW_LOADING:
				GAEALiveFloatView.showLoading(GAEALiveFloatView.this.context);
				break;
			case UI_EVENT_HIDE_LOADING:
				GAEALiveFloatView.hideLoading();
				break;
			case UI_EVENT_HIDE_CONTROL_BTN:
				mController.setVisibility(View.INVISIBLE);
				btn_close.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	public static int getMarginLength() {
		return MarginLength;
	}

	public static void setMarginLength(int marginLength) {
		MarginLength = marginLength;
	}

	public void onPause() {
		Log.d(TAG, "onPause");
		// A player that is still PREPARING is not stopped here.
		if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
			mVV.stopPlayback();
			Log.d(TAG, "stop show loading");
		}
		// onResume 重新获取
		if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
			this.mWakeLock.release();
		}
	}

	public void onResume() {
		Log.v(TAG, "onResume");

		if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
			this.mWakeLock.acquire();
		}

		// Unlike setAudioMode this does not clear earlier requests, so each queued request starts
		// playback again once the player returns to IDLE.
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	public void onStop() {

	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");

		// Quitting the looper discards queued play requests before the window is removed; the
		// interrupt ends a request still waiting for the player.
		mHandlerThread.quit();
		// Quit stops the looper after the current message, and the interrupt makes a waiting
		// EVENT_PLAY return from wait.
		mHandlerThread.interrupt();
		// 将前台播放清空
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
			Log.d(TAG,
					"onDestroy---mWindowManager.removeView(mFloatLayout);");
		}

		// Later calls to pause, resume or setAudioMode with a non-idle status dereference mVV, so
		// they must not follow onDestroy.
		mVV = null;
		Log.d(TAG, "onDestroy---mVV ==null");
		Log.d(TAG, "onDestroy");
		GAEALive.getInstance().GAEALiveDelegate(
				GAEALiveAction.GAEALiveActionClose, "Close", null);

	}

	/**
	 * Does nothing in audio mode, so the window stays off screen there.
	 */
	public void setDefaultFrame() {
		if (mFloatLayout != null && !GAEALive.getInstance().audioMode()) {
			freshShowRect();

			wmParams.x = initRect.left;
			wmParams.y = initRect.top;
			// 设置窗口初始宽高
			wmParams.width = initRect.right - initRect.left;
			wmParams.height = initRect.bottom - initRect.top;

			mWindowManager.updateViewLayout(mFloatLayout, wmParams);

		}
	}

	public void hide() {

		if (mFloatLayout != null) {
			// Moving the origin to the screen size puts the window past the bottom-right corner
			// without removing it, so the player keeps running.
			wmParams.x = this.screenwith;
			wmParams.y = this.screenheight;
			try {
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void show() {
		this.setDefaultFrame();
	}

	public void resume() {
		this.refeshResolution();
		mVV.resume();
	}

	public void pause() {
		mVV.pause();
	}

	/**
	 * Same steps as dimiss: stop if prepared, release the wake lock, then tear everything down.
	 */
	public void stop() {
		onPause();
		onDestroy();
	}

	public void dimiss() {

		onPause();
		onDestroy();
	}

	public void setAudioMode(Boolean audioMode) {
		this.IsStopBySwitchMode = true;
		// Stops a running player so that its callbacks can move the status to IDLE; the EVENT_PLAY
		// posted below waits for that before starting again.
		if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {

			mVV.stopPlayback();
		}
		Log.d(TAG, "audioMode:" + audioMode);
		if (audioMode) {

			if (mFloatLayout != null) {
				wmParams.x = this.screenwith;
				wmParams.y = this.screenheight;
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			}
		} else {

			if (mFloatLayout != null) {

				this.setDefaultFrame();
			}
		}

		// Replaces any pending request so only this one is queued.
		if (mEventHandler.hasMessages(EVENT_PLAY)) {
			mEventHandler.removeMessages(EVENT_PLAY);
		}
		mEventHandler.sendEmptyMessage(EVENT_PLAY);
	}

	public String getVideoSource() {
		return mVideoSource;
	}

	public void setVideoSource(String mVideoSource) {
		this.mVideoSource = mVideoSource;
	}

	private void refeshResolution() {

	}

	public static void showLoading(Context context) {

		// The dialog is built once with the given context and reused while loadingDialog is
		// non-null.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("loading...");
			loadingDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			loadingDialog.setCancelable(false);

		}

		if (loadingDialog != null) {

			loadingDialog.show();
		}

		// Each call starts its own timer, so the dialog closes about 3 s after the latest show.
		timer();

	}

	/**
	 * A new Timer thread per call; the task cancels its own timer after hiding the dialog so the
	 * thread ends.
	 */
	public static void timer() {
		final Timer shizhong = new Timer();// 实例化Timer类
		shizhong.schedule(new TimerTask() {
			public void run() {

				hideLoading();
				shizhong.cancel();
			}
		}, 3000);// 3000为3秒钟

	}

	public static void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Copies the values into the shared static rect, so all instances use them; a non-zero rect
	 * also stops freshShowRect from replacing it.
	 */
	public static void setInitFrame(Rect rect) {

		try {
			initRect.set(rect);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("GAEALiveFloatView", "setInitFrame--error");
		}
	}

	/**
	 * Applies initRect as is, without the audio-mode check or default computation that
	 * setDefaultFrame performs.
	 */
	public void updateViewLayout() {
		try {

			if (mFloatLayout != null && initRect != null) {

				wmParams.x = initRect.left;
				wmParams.y = initRect.top;
				// 设置窗口初始宽高
				wmParams.width = initRect.right - initRect.left;
				wmParams.height = initRect.bottom - initRect.top;
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "updateViewLayout--error");
		}

	}

	/**
	 * Built from wmParams, so it reflects the last drag, hide or layout; null when no layout was
	 * inflated.
	 */
	public Rect getFrame() {
		Rect rect = null;
		if (mFloatLayout != null) {
			rect = new Rect();
			rect.left = wmParams.x;
			rect.top = wmParams.y;
			rect.right = wmParams.x + wmParams.width;
			rect.bottom = wmParams.y + wmParams.height;

		}

		return rect;
	}

}
