/*
 * Sizes a VideoView by its parent's measure specs rather than by the video's aspect ratio.
 */
package com.cyvodex.game.tools;

import android.content.Context;
import android.widget.VideoView;

/**
 * 铺满父布局的VideoView，视频的宽高只在父布局不限制大小时使用
 */
public class FullScreenVideoView extends VideoView {
	private int videoHeight = 0;
	private int videoWidth = 0;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	/**
	 * Height comes first. The new size applies at the next measure pass, which this method does
	 * not request.
	 */
	public void SetHeightAndWidth(int height, int width) {
		videoHeight = height;
		videoWidth = width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec's size for EXACTLY and AT_MOST, and returns the stored
		// value only for UNSPECIFIED. Until SetHeightAndWidth is called, that stored value is 0.
		setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
				getDefaultSize(videoHeight, heightMeasureSpec));
	}
}
