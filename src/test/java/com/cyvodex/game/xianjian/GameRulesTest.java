/*
 * Robolectric tests of plain rules: photo scaling and the Base64 round trip in PhotoUtil, the CG
 * view's measuring, and SystemUtil's week start.
 */
package com.cyvodex.game.xianjian;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View.MeasureSpec;

import com.cyvodex.game.tools.FullScreenVideoView;

import java.io.File;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	static File jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		// Writes a black w by h JPEG through the JVM's ImageIO, creating parent folders first.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	static Bitmap decode(String base64) {
		byte[] b = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	@Test
	public void imageFromPathFitsTheBoxKeepingItsShape() throws Exception {
		// A 3000x1200 picture fitted to the 500 and 750 limits shrinks by 4 to 750x300, keeping
		// its 2.5 to 1 shape.
		Bitmap bm = PhotoUtil.getImageFromPath(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg"), 3000, 1200).getPath(), 55, 500, 750);
		assertEquals(750, bm.getWidth());
		assertEquals(300, bm.getHeight());
		Bitmap small = decode(PhotoUtil.getBitmapStrBase64(PhotoUtil.getImageFromPath(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.jpg"), 40, 30).getPath(), 55, 60, 80)));
		// A 40x30 picture already inside the 60 and 80 limits keeps its 40-pixel width through
		// encoding and decoding.
		assertEquals(40, small.getWidth());
	}

	@Test
	public void cgViewFillsItsParentOrTakesTheVideoSize() {
		FullScreenVideoView v = new FullScreenVideoView(RuntimeEnvironment.getApplication());
		v.SetHeightAndWidth(560, 1280);
		// The exact width 800 is taken as given, and the height comes from the 560 passed in, not
		// scaled by the width.
		v.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(800, v.getMeasuredWidth());
		assertEquals(560, v.getMeasuredHeight());
	}

	@Test
	public void mondayIsThisWeeksAtMidnight() {
		Calendar monday = Calendar.getInstance();
		monday.setTime(SystemUtil.getCurrentMonday());
		assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
		assertEquals(0, monday.get(Calendar.HOUR_OF_DAY) + monday.get(Calendar.MINUTE) + monday.get(Calendar.SECOND));
		long back = SystemUtil.getCurrentDay().getTime() - monday.getTimeInMillis();
		// 7 * 24 * 3600 * 1000 ms is one week, so the current day falls within the week that
		// starts at that Monday.
		assertTrue(back >= 0 && back < 7 * 24 * 3600 * 1000L);
	}
}
