/*
 * Scales, recompresses and Base64-encodes photos as JPEG. The static height, width and compress
 * values are shared state: callers set them before picking a photo and read them back afterwards.
 * getImageFromPath and compBitmap take their sizes as arguments instead of reading these fields.
 */
package com.cyvodex.game.xianjian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：读取缩放、压缩质量、转Base64
 * Height/Width/Compress 在打开相机或相册前设置，返回时由PhotoManager读取
 */
public class PhotoUtil {

	private static int height = 0;
	private static int width = 0;
	/**
	 * compress starts at 100, the top JPEG quality, while height and width start at 0.
	 */
	private static int compress = 100;

	public static void SetHeight(int _height) {
		height = _height;
	}

	public static void SetWidth(int _width) {
		width = _width;
	}

	public static void SetCompress(int _compress) {
		compress = _compress;
	}

	public static int GetHeight() {
		return height;
	}

	public static int GetWidth() {
		return width;
	}

	public static int GetCompress() {
		return compress;
	}

	/**
	 * 从文件读取图片，缩小到height*width以内，再按compress的质量压缩
	 */
	public static Bitmap getImageFromPath(String path, int compress, int height, int width) {
		// 先只读尺寸，按2的倍数缩小采样，避免大图占满内存
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Halves the sample only while both halved sides still reach the target, so the decoded
		// image never ends up smaller than the target. Example: a file 4000 high by 3000 wide with
		// target 500 by 750 stops at sample 4 and decodes 1000 by 750. If the bounds could not be
		// read, the sizes are -1 and sample stays 1.
		while (opts.outHeight / (sample * 2) >= height && opts.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		// decodeFile gives null when the file cannot be decoded at all.
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		compBitmap(bitmap, height, width).compress(Bitmap.CompressFormat.JPEG, compress, baos);
		byte[] bytes = baos.toByteArray();
		// Decoding the JPEG bytes again returns a bitmap that carries the quality loss. In the
		// example, compBitmap first scales 1000 by 750 by 0.5 to 500 by 375.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 按比例缩小到height*width以内，本来就小的不放大
	 */
	public static Bitmap compBitmap(Bitmap bitmap, int height, int width) {
		// Taking the smaller ratio keeps the aspect ratio and fits both sides. At 1 or above, the
		// same bitmap object comes back unscaled.
		float scale = Math.min((float) height / bitmap.getHeight(), (float) width / bitmap.getWidth());
		if (scale >= 1)
			return bitmap;
		// Math.max keeps a side from rounding to 0. For example, a bitmap 1 high and 2000 wide
		// fitted into 60 by 80 gets scale 0.04, so it becomes 1 high, not 0, and 80 wide.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * 图片转JPEG后的Base64字符串（不换行，作为一条消息发给Unity）
	 */
	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
