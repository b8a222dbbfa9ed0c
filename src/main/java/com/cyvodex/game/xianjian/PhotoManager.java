/*
 * Receives activity results for camera, gallery and crop requests and sends the chosen image to
 * the Unity object "GameMain" as a Base64 string. Each requestCode check is a separate if, not an
 * else-if. Each branch gets its bitmap in one of three ways: from the file at PhotoPath, from the
 * gallery Uri (through the "_data" column of a content query, or else
 * MediaStore.Images.Media.getBitmap), or from the file at cutImagePath. It then encodes the bitmap
 * with PhotoUtil.getBitmapStrBase64 and calls UnityPlayer.UnitySendMessage. The two cut-plus codes
 * send nothing and pass the image Uri to mainAcitvity.startPhotoZoom instead.
 */
package com.cyvodex.game.xianjian;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoManager {

	// 处理拍照和图库的返回
	public static void HandlePhoto(int requestCode, int resultCode, Intent data, String PhotoPath,
			ContentResolver cResolver, String cutImagePath, MainActivity mainAcitvity) {
		// A cancelled result is checked before requestCode, so every cancelled request sends
		// CandleShowPhoto with an empty payload.
		if (resultCode == Activity.RESULT_CANCELED) {
			// 用户取消
			UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
		} else {

			// Camera result: Unity gets the file path first, then the same file is decoded twice
			// with 500, 750 and with 60, 80 as the last arguments, for ShowPhoto and
			// SaveMiniPhoto.
			if (requestCode == MainActivity.PIC_TAKE_PHOTO) {
				UnityPlayer.UnitySendMessage("GameMain", "GetPath", PhotoPath);
				Bitmap bm = PhotoUtil.getImageFromPath(PhotoPath, 55, 500, 750);
				Bitmap bmSmall = PhotoUtil.getImageFromPath(PhotoPath, 55, 60,
						80);

				String strBm = PhotoUtil.getBitmapStrBase64(bm);

				UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto",
						strBm);
				UnityPlayer.UnitySendMessage("GameMain",
						"SaveMiniPhoto",
						PhotoUtil.getBitmapStrBase64(bmSmall));
			}

			// Gallery result; data.getData() is used without a null check, so data must be present
			// here.
			if (requestCode == MainActivity.PIC_TAKE_PICK) {
				Uri originalUri = data.getData();
				Bitmap bm = null;
				Cursor cursor = cResolver
						.query(originalUri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow("_data"));
					bm = PhotoUtil.getImageFromPath(path, 55, 500, 750);
					Bitmap bmSmall = PhotoUtil.getImageFromPath(path, 55, 60,
							80);
					String strBm = PhotoUtil.getBitmapStrBase64(bm);
					UnityPlayer.UnitySendMessage("GameMain", "ShowPhoto",
							strBm);
					UnityPlayer.UnitySendMessage("GameMain",
							"SaveMiniPhoto",
							PhotoUtil.getBitmapStrBase64(bmSmall));
				} else {
					// Reached when the query returns null or no rows; the decoded bitmap goes to
					// YaSuoPicThread instead of being sent from here, and nothing is sent if
					// decoding throws.
					try {
						bm = MediaStore.Images.Media.getBitmap(cResolver,
								originalUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bm != null)
						new YaSuoPicThread(bm).start();
				}
				// The cursor is closed on both paths, but only when the query returned one.
				if (cursor != null)
					cursor.close();
			}

			// These values are read for every non-cancelled result and feed the plus and cut-plus
			// branches; note getImageFromPath takes height before width here.
			int height = PhotoUtil.GetHeight();
			int width = PhotoUtil.GetWidth();

			int compress = PhotoUtil.GetCompress();
			if (requestCode == MainActivity.PIC_TAKE_PHOTO_PLUS) {
				String str = PhotoUtil.getBitmapStrBase64(PhotoUtil
						.getImageFromPath(PhotoPath, compress, height, width));
				UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", str);
			}

			// Same lookup as the plain gallery branch, but the fallback bitmap is resized with
			// compBitmap and sent directly as ShowPhotoPlus.
			if (requestCode == MainActivity.PIC_TAKE_PICK_PLUS) {
				Uri originalUri = data.getData();
				Bitmap bm = null;
				Cursor cursor = cResolver
						.query(originalUri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow("_data"));
					String str = PhotoUtil
							.getBitmapStrBase64(PhotoUtil.getImageFromPath(
									path, compress, height, width));
					UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", str);
				} else {
					try {
						bm = MediaStore.Images.Media.getBitmap(cResolver,
								originalUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bm != null) {
						Bitmap newPic = PhotoUtil.compBitmap(bm, height, width);
						String str = PhotoUtil.getBitmapStrBase64(newPic);
						UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", str);
					}
				}
				if (cursor != null)
					cursor.close();
			}

			// 需要修改图片大小
			if (requestCode == MainActivity.PIC_TAKE_PHOTO_CUT_PLUS) {
				// The camera image exists only as the file at PhotoPath, so a file Uri is built
				// for startPhotoZoom.
				Uri picUri = Uri.fromFile(new File(PhotoPath));
				mainAcitvity.startPhotoZoom(picUri, height, width);
			}
			if (requestCode == MainActivity.PIC_TAKE_PICK_CUT_PLUS) {
				Uri originalUri = data.getData();
				mainAcitvity.startPhotoZoom(originalUri, height, width);
			}

			// An IOException while reading the cropped file leaves photo null, which is reported
			// to Unity as a cancellation.
			if (requestCode == MainActivity.PIC_CUT_RESULT) {
				File cutImageFile = new File(cutImagePath);
				Bitmap photo = null;
				try {
					InputStream in = cResolver.openInputStream(Uri.fromFile(cutImageFile));
					photo = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
				}

				if (photo == null) {
					UnityPlayer.UnitySendMessage("GameMain", "CandleShowPhoto", "");
				} else {
					String str = PhotoUtil.getBitmapStrBase64(photo);
					UnityPlayer.UnitySendMessage("GameMain", "ShowPhotoPlus", str);
				}
			}
		}
	}
}
