package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the live player's video renderer (a native player that can't be had here). A plain
 * View, usable from a layout: it decodes nothing. start() prepares a set path, or reports an error
 * for none, through the main looper as a player reports from its own threads: only once the
 * calling thread is done with its current message (a player prepares long after start() has
 * returned); stopPlayback() completes what was started, at once, and drops its report.
 */
public class BVideoView extends View {
	private static final String TAG = "BVideoView";
	/** The error code start() reports when no path is set. */
	public static final int MEDIA_ERROR_NO_PATH = -1;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnPreparedListener onPrepared;
	private OnCompletionListener onCompletion;
	private OnErrorListener onError;
	private String path;
	private boolean started;
	/** Counts start() calls: a report belongs to the play that made it. */
	private int plays;

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAK(String ak) {
		Log.d(TAG, "setAK " + ak);
	}

	public void setDecodeMode(int mode) {
	}

	public void setVideoScalingMode(int mode) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletion = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onError = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void showCacheInfo(boolean show) {
	}

	public synchronized void start() {
		Log.d(TAG, "start " + path);
		started = true;
		final int play = ++plays;
		final boolean hasPath = path != null && !path.isEmpty();
		final Runnable report = new Runnable() {
			@Override
			public void run() {
				synchronized (BVideoView.this) {
					if (!started || play != plays)
						return;
					started = hasPath;
				}
				if (hasPath) {
					onPrepared.onPrepared();
				} else {
					onError.onError(MEDIA_ERROR_NO_PATH, 0);
				}
			}
		};
		Looper caller = Looper.myLooper();
		if (caller == null || caller == main.getLooper()) {
			main.post(report);
		} else {
			new Handler(caller).postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					main.post(report);
				}
			});
		}
	}

	public void stopPlayback() {
		synchronized (this) {
			if (!started)
				return;
			started = false;
		}
		Log.d(TAG, "stopPlayback " + path);
		onCompletion.onCompletion();
	}

	public void pause() {
		Log.d(TAG, "pause " + path);
	}

	public void resume() {
		Log.d(TAG, "resume " + path);
	}
}
