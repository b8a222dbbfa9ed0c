/*
 * Robolectric tests of MainActivity's game-facing jobs: the start-up network check, battery level,
 * full-screen CG video, screen brightness, restart, resumable downloads and the photo, pick and
 * crop flows. Each test builds the activity against a StubServer started by GameHarness and drives
 * it through the public methods the game calls. It then checks the messages captured as "GameMain
 * <method> <argument>" lines. GameHarness.settle lets pending work run, and captureMessages starts
 * a fresh list so later counts see only what follows.
 */
package com.cyvodex.game.xianjian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvodex.game.tools.FullScreenVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import start.GameHarness;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	StubServer server;
	ActivityController<MainActivity> ctl;
	MainActivity act;

	@Before
	public void before() throws Exception {
		server = GameHarness.startServer(RuntimeEnvironment.getApplication(), Map.of());
		GameHarness.captureMessages();
	}

	@After
	public void after() {
		server.stop();
	}

	void start() {
		// setup() runs the activity through create, start and resume, so start-up work has begun
		// before the settle.
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		act = ctl.get();
		GameHarness.settle();
	}

	FullScreenVideoView cg() {
		// Reaches the CG view as the first child of the first child of the content view, so it
		// depends on the layout's order.
		return (FullScreenVideoView) ((ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	long count(String message) {
		// Counts by prefix, so a check on a message start matches whatever argument follows it.
		return GameHarness.messages().stream().filter(m -> m.startsWith(message)).count();
	}

	@Test
	public void startsWithANetwork() {
		start();
		// With a network the CG view starts hidden, no warning dialog appears and initialisation
		// succeeds exactly once.
		assertEquals(View.INVISIBLE, cg().getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, count("GameMain AndroidSdkCallBack INIT_STATUS_SUCCESS"));
	}

	@Test
	public void withoutANetworkRetriesUntilItIsBack() {
		// With the network off, start-up shows the warning dialog whose positive button exits and
		// whose negative one retries.
		GameHarness.network("off");
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络异常", shadowOf(d).getTitle());
		assertEquals("退出", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Retrying while still offline raises a new dialog instead of reusing the old one.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHarness.settle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, again);
		GameHarness.network("wifi");
		// Once WiFi is back the retry raises no further dialog, and initialisation reports success
		// once.
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		GameHarness.settle();
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, count("GameMain AndroidSdkCallBack INIT_STATUS_SUCCESS"));
	}

	@Test
	public void batteryLevelReachesGameMain() {
		start();
		// Level 30 on a scale of 200 is 30 * 100 / 200 = 15 percent, the value GameMain receives.
		act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
		GameHarness.settle();
		assertEquals(1, count("GameMain BatteryLevelCall 15"));
	}

	@Test
	public void cgPlaysAndEndsOnceByTouchEndOrError() {
		start();
		FullScreenVideoView v = cg();
		// With true the argument reaches the view as a file path; with false, further down, a name
		// becomes a raw resource URI of the app package.
		act.PlayCG("/sdcard/cg.mp4", true);
		assertEquals(View.VISIBLE, v.getVisibility());
		assertEquals("/sdcard/cg.mp4", shadowOf(v).getVideoPath());
		assertTrue(v.isPlaying());
		View root = act.getWindow().getDecorView();
		// A touch down and up anywhere on the window ends the CG, hides the view and reports one
		// CGPlayFinish.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.GONE, v.getVisibility());
		assertEquals(1, count("GameMain CGPlayFinish "));
		act.PlayCG("begin", false);
		assertEquals("android.resource://com.cyvodex.game.xianjian/raw/begin", shadowOf(v).getVideoURIString());
		// Natural completion and a player error each end the CG too, so the finish count climbs to
		// 2 and then 3.
		shadowOf(v).getOnCompletionListener().onCompletion(null);
		assertEquals(2, count("GameMain CGPlayFinish "));
		act.PlayCG("begin", false);
		shadowOf(v).getOnErrorListener().onError(null, 1, 0);
		assertEquals(View.GONE, v.getVisibility());
		assertEquals(3, count("GameMain CGPlayFinish "));
	}

	@Test
	public void cgKeepsItsPlaceOverPause() {
		start();
		FullScreenVideoView v = cg();
		act.PlayCG("begin", false);
		v.seekTo(3000);
		// Pausing must stop playback; the seek to 0 below then wipes the player's position, so
		// only a saved value can restore it.
		ctl.pause();
		assertFalse(v.isPlaying());
		v.seekTo(0); // the player lost with the surface
		ctl.resume();
		assertTrue(v.isPlaying());
		assertEquals(3000, v.getCurrentPosition());
	}

	@Test
	public void brightnessOnlyDarkensAndRecovers() {
		start();
		// The system brightness is 120 out of 255 for all three checks.
		Settings.System.putInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		act.BrightnessSetToDark(200);
		// Asking for 200, brighter than the system's 120, leaves the window at -1, the platform
		// value for following the system setting.
		assertEquals(-1f, act.getWindow().getAttributes().screenBrightness, 0.001);
		act.BrightnessSetToDark(80);
		// Asking for 80, darker than 120, sets the window to 80 / 255, about 0.314.
		assertEquals(80 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001);
		act.BrightnessRecover();
		// Recovery writes the system's own 120 / 255 back rather than -1.
		assertEquals(120 / 255f, act.getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void restartLowMemoryAndCpuType() {
		start();
		// Both calls report straight to GameMain: a memory warning, and the device's CPU ABI
		// string.
		act.onLowMemory();
		act.GetCPUType();
		assertEquals(1, count("GameMain ReceivedMemoryWarning "));
		assertEquals(1, count("GameMain Android_CPU_ABI_Call " + Build.CPU_ABI));
		long now = System.currentTimeMillis();
		act.RestartGame();
		AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
		// RestartGame schedules a relaunch alarm between 200 ms and 2 s ahead, then finishes the
		// activity and kills its own process.
		assertTrue(at >= now + 200 && at < now + 2000);
		assertTrue(act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	void waitFor(String message) {
		// Settles up to 50 times for background work to post the message, then requires exactly
		// one copy.
		for (int i = 0; i < 50 && count(message) == 0; i++)
			GameHarness.settle();
		assertEquals(1, count(message));
	}

	@Test
	public void downloadsWholeResumesAndFails() throws Exception {
		start();
		// GetDownloadPath must name an existing directory to hold the files.
		File dir = new File(act.GetDownloadPath());
		assertTrue(dir.isDirectory());
		File whole = new File(dir, "a.bin"), part = new File(dir, "b.bin");
		act.HttpDownload("GameMain", "Got", "Done", whole.getPath(), server.url() + "/files/abc");
		// A fresh download of the stub file ends with Done true and reports Got 10000 once.
		waitFor("GameMain Done true");
		assertEquals(1, count("GameMain Got 10000"));
		byte[] bytes = Files.readAllBytes(whole.toPath());
		// Keeps the first 4000 bytes to act as an interrupted download.
		Files.write(part.toPath(), Arrays.copyOf(bytes, 4000));
		GameHarness.captureMessages();
		act.HttpDownload("GameMain", "Got", "Done", part.getPath(), server.url() + "/files/abc");
		waitFor("GameMain Done true");
		assertArrayEquals(bytes, Files.readAllBytes(part.toPath()));
		// "GameMain Got " is 13 characters, so the first Got value is parsed here; a value above
		// 4000 means the count started from the bytes already on disk.
		assertTrue(Integer.parseInt(GameHarness.messages().get(0).substring(13)) > 4000);
		// a host that ignores Range sends the whole file: it is written anew
		Files.write(part.toPath(), Arrays.copyOf(bytes, 4000));
		// Option fileRanges 0 turns that behaviour on in the stub; the final bytes must equal the
		// source, not 4000 kept bytes followed by a full copy.
		server.setOption("fileRanges", "0");
		GameHarness.captureMessages();
		act.HttpDownload("GameMain", "Got", "Done", part.getPath(), server.url() + "/files/abc");
		waitFor("GameMain Done true");
		assertArrayEquals(bytes, Files.readAllBytes(part.toPath()));
		// The connection to port 1 of the loopback address is expected to fail, reporting Done
		// false.
		act.HttpDownload("GameMain", "Got", "Done", new File(dir, "c").getPath(), "http://127.0.0.1:1/files/c");
		waitFor("GameMain Done false");
	}

	/**
	 * Skips "GameMain " (9 characters), the method name and its trailing space to reach the Base64
	 * picture, then decodes it.
	 */
	Bitmap sent(String method) {
		for (String m : GameHarness.messages())
			if (m.startsWith("GameMain " + method + " "))
				return GameRulesTest.decode(m.substring(method.length() + 10));
		return null;
	}

	/** The camera or crop app answers: it writes a w*h picture where the game asked. */
	IntentForResult answer(String extra, int w, int h) throws Exception {
		IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		GameRulesTest.jpeg(new File(((Uri) r.intent.getParcelableExtra(extra)).getPath()), w, h);
		// Clears earlier messages so sent() finds only this result's replies.
		GameHarness.captureMessages();
		// Data is null, as with a camera that only writes to the output Uri, so the activity must
		// read the file itself.
		act.onActivityResult(r.requestCode, Activity.RESULT_OK, null);
		return r;
	}

	@Test
	public void takePhotoSendsPathPhotoAndMini() throws Exception {
		start();
		act.TakePhotoChoose();
		IntentForResult r = answer(MediaStore.EXTRA_OUTPUT, 1500, 1000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		assertEquals("GameMain GetPath " + ((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), GameHarness.messages().get(0));
		// The 1500x1000 shot arrives as ShowPhoto 500 high and as SaveMiniPhoto 80 wide.
		assertEquals(500, sent("ShowPhoto").getHeight());
		assertEquals(80, sent("SaveMiniPhoto").getWidth());
	}

	@Test
	public void pickThroughCursorAndDecodeFallback() throws Exception {
		start();
		File pic = GameRulesTest.jpeg(new File(act.getCacheDir(), "g.jpg"), 1000, 1000);
		Uri uri = Uri.parse("content://gallery/7");
		// The fake cursor maps the content Uri to the picture's file path for any column asked.
		shadowOf(act.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String c) { return 0; }
			public String getString(int i) { return pic.getPath(); }
			public void close() {}
		});
		act.TakePickChoose();
		IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		// Each round feeds one form of result: the content Uri resolved through the cursor, then a
		// plain file Uri.
		for (Uri picked : new Uri[] { uri, Uri.fromFile(pic) }) {
			GameHarness.captureMessages();
			act.onActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
			waitFor("GameMain SaveMiniPhoto ");
			// the decode fallback's picture is Robolectric's stand-in bitmap, not the file's size
			assertTrue(sent("ShowPhoto").getHeight() <= 500);
			// The 1000x1000 picture gives a mini image 60 high in both rounds.
			assertEquals(60, sent("SaveMiniPhoto").getHeight());
		}
	}

	@Test
	public void plusVariantsWithAndWithoutCrop() throws Exception {
		start();
		// With crop off, the camera answer goes straight to ShowPhotoPlus; a 1500x1000 shot comes
		// out 300 wide.
		act.TakePhotoChoosePlus(false, 200, 300, 40);
		answer(MediaStore.EXTRA_OUTPUT, 1500, 1000);
		assertEquals(300, sent("ShowPhotoPlus").getWidth());
		act.TakePickChoosePlus(false, 50, 300, 40);
		IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		GameHarness.captureMessages();
		act.onActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(GameRulesTest.jpeg(new File(act.getCacheDir(), "g.jpg"), 1500, 1000))));
		// The picked 1500x1000 image, with the second size argument at 50, comes out 50 high.
		assertEquals(50, sent("ShowPhotoPlus").getHeight());
		act.TakePhotoChoosePlus(true, 120, 120, 40);
		answer(MediaStore.EXTRA_OUTPUT, 1500, 1000);
		// With crop on, the camera answer leads to a crop request whose "output" extra gets a
		// 120x120 picture, sent on at width 120.
		answer("output", 120, 120);
		assertEquals(120, sent("ShowPhotoPlus").getWidth());
		act.TakePickChoosePlus(true, 120, 120, 40);
		r = shadowOf(act).getNextStartedActivityForResult();
		act.onActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(act.getCacheDir(), "g.jpg"))));
		Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
		// Picking with crop on starts the system crop action with outputX set to the requested
		// 120.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(120, crop.getIntExtra("outputX", 0));
	}

	@Test
	public void cancelledPickOrCropWithNoFileSendsCandle() {
		start();
		act.TakePickChoose();
		act.onActivityResult(shadowOf(act).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		new File(act.getExternalCacheDir(), "temp.jpg").delete();
		// A cancelled pick sends CandleShowPhoto once, and a crop result of OK with temp.jpg
		// removed from the external cache sends it a second time.
		act.onActivityResult(MainActivity.PIC_CUT_RESULT, Activity.RESULT_OK, null);
		assertEquals(2, count("GameMain CandleShowPhoto "));
	}
}
