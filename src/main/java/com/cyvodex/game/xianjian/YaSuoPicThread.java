/*
 * Runs on its own thread to make a large and a small Base64 JPEG of one bitmap, then sends both to
 * Unity.
 */
package com.cyvodex.game.xianjian;

import android.graphics.Bitmap;

import com.unity3d.player.UnityPlayer;

/**
 * 相册图片无法从路径读取时，在线程中压缩已取得的图片，再发给Unity（与路径读取时相同的两条消息）
 */
public class YaSuoPicThread extends Thread {
	private Bitmap bitmap;

	public YaSuoPicThread(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// compBitmap takes height then width: the large copy fits 500 high by 750 wide, and the
		// small one fits 60 by 80. A bitmap already inside a box is encoded unscaled.
		String strBm = PhotoUtil.getBitmapStrBase64(PhotoUtil.compBitmap(bitmap, 500, 750));
		String strSmall = PhotoUtil.getBitmapStrBase64(PhotoUtil.compBitmap(bitmap, 60, 80));
		UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto", strBm);
		UnityPlayer.UnitySendMessage("GameMain", "SaveMiniPhoto", strSmall);
	}
}
