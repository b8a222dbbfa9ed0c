/*
 * Robolectric tests of the live-stream window as MainActivity drives it. They cover initialisation
 * and anchor info, play under each network type, audio mode, refresh, action codes, window
 * buttons, dragging, errors, frame placement and pause handling. A 1920x1080 mdpi screen makes dp
 * equal pixels, so frames are checked in plain screen numbers. Each test resets the static player
 * instances, starts the stub server, and reads the "GameMain Live..." messages the activity sends
 * to the game.
 */
package com.cyvodex.game.xianjian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.welbetec.live.GAEALive;
import com.welbetec.live.activity.GAEALiveFloatView;
import com.welbetec.live.constant.GAEALiveState;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import start.GameHarness;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class LiveJobsTest {
	MainActivity act;
	org.robolectric.android.controller.ActivityController<MainActivity> ctl;
	StubServer server;

	@Before
	public void setUp() throws Exception {
		// Clears both static singletons so no player state carries over between tests.
		for (java.lang.reflect.Field f : new java.lang.reflect.Field[] { GAEALive.class.getDeclaredField("GAEALiveInstance"),
				GaeaLive.class.getDeclaredField("_liveInstance") }) {
			f.setAccessible(true);
			f.set(null, null);
		}
		// An empty start frame for the float view, for the same reason.
		GAEALiveFloatView.setInitFrame(new Rect());
		server = GameHarness.startServer(org.robolectric.RuntimeEnvironment.getApplication(), new HashMap<>());
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		act = ctl.get();
		GameHarness.captureMessages();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	List<String> said() {
		GameHarness.settle();
		List<String> m = GameHarness.messages().stream().filter(s -> s.startsWith("GameMain Live")).toList();
		// Clears the capture so each call returns only messages since the previous one.
		GameHarness.captureMessages();
		return m;
	}

	/** said(), once the player (its thread, then the main looper) has sent {@code awaited} */
	List<String> said(String awaited) {
		// Gives up after 50 settles and returns whatever has arrived.
		for (int i = 0; i < 50 && !GameHarness.messages().contains("GameMain LiveSDK" + awaited); i++)
			GameHarness.settle();
		return said();
	}

	String played() {
		String url = null;
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("GAEALiveFloatView"))
			if (l.msg.startsWith("mVideoSource:"))
				url = l.msg;
		// The last logged source address, cut to its final path segment, names which stream
		// played.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	View window() {
		// The live window is the view added to the window manager that contains the video holder.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews())
			if (v.findViewById(R.id.gaealive_videoviewholder) != null)
				return v;
		return null;
	}

	int x() {
		return ((WindowManager.LayoutParams) window().getLayoutParams()).x;
	}

	void init(String anchor) {
		for (int i = 0; i < 50 && !GAEALive.getInstance().getCurrentAnchor().contains(anchor); i++)
			GameHarness.settle();
	}

	List<String> acts(String awaited) {
		return said(awaited).stream().filter(m -> m.contains("ActionCall")).toList();
	}

	void play() {
		// Plays on WiFi after init and after discarding init's messages; code 2 is the play
		// action.
		act.InitGaeaLive("tok", false);
		init("anchor");
		said();
		GameHarness.network("wifi");
		act.ExecuteLiveAction(2);
	}

	void click(int id) {
		window().findViewById(id).performClick();
	}

	@Test
	public void initSendsAnchorInRegion() {
		act.SetRegion(2);
		act.SetRegion(9);
		act.InitGaeaLive("tok", true);
		init("Taiwan");
		// The anchor JSON carries region GAEALiveRegionTaiwan, so the later SetRegion(9) left the
		// earlier choice in place.
		assertEquals(List.of("GameMain LiveAnchorInfoCall {\"name\":\"anchor\",\"region\":\"GAEALiveRegionTaiwan\"}"), said());
	}

	@Test
	public void playOnWifiOpensWindowAtDefaultFrame() {
		play();
		List<String> m = said("StateCall 1");
		// The play action is reported before the first playing state.
		assertTrue(m.indexOf("GameMain LiveSDKActionCall 2") < m.indexOf("GameMain LiveSDKStateCall 1"));
		assertEquals("video_gaoqing", played());
		// The default frame is 567 wide and 756 high, 162 from the top and bottom of the 1080
		// screen and 120 from the right edge of 1920.
		assertEquals(new Rect(1233, 162, 1800, 918), GAEALive.getInstance().getFrame());
	}

	@Test
	public void playOnMobileAsksFirstAndOfflineToasts() {
		act.InitGaeaLive("tok", false);
		init("anchor");
		GameHarness.network("off");
		act.ExecuteLiveAction(2);
		// Offline, play only shows the disconnect toast and opens no window.
		assertEquals(act.getString(act.getResources().getIdentifier("gaealive_disconnect", "string", act.getPackageName())), ShadowToast.getTextOfLatestToast());
		assertNull(window());
		GameHarness.network("mobile");
		act.ExecuteLiveAction(2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.gaealive_wifi_note), shadowOf(d).getMessage());
		assertNull(window());
		// On mobile data the window waits for the user to accept the WiFi note.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(said("StateCall 1").contains("GameMain LiveSDKStateCall 1"));
	}

	@Test
	public void audioModeMovesOffScreenAndPlaysAudio() {
		play();
		said("StateCall 1");
		act.ExecuteLiveAction(3);
		assertTrue(said("StateCall 1").contains("GameMain LiveSDKActionCall 3"));
		assertEquals("audioURL", played());
		// Audio mode moves the window to x 1920, just past the right edge of the screen.
		assertEquals(1920, x());
	}

	@Test
	public void refreshKeepsAddressesAPartialReplyLacks() {
		act.InitGaeaLive("tok", false);
		init("anchor");
		said();
		server.setOption("live.video_gaoqing", "");
		server.setOption("live.anchorName", "B");
		// Code 6 refreshes while the stub reply lacks video_gaoqing and names anchor B.
		act.ExecuteLiveAction(6);
		init("B");
		assertEquals(List.of("GameMain LiveAnchorInfoCall {\"name\":\"B\",\"region\":\"GAEALiveRegionChina\"}"), said());
		GameHarness.network("wifi");
		act.ExecuteLiveAction(2);
		said("StateCall 1");
		// The video_gaoqing address from the first reply is still the one played.
		assertEquals("video_gaoqing", played());
	}

	@Test
	public void stopClosesAndOtherCodesDoNothing() {
		play();
		said("StateCall 1");
		// None of these codes sends a message.
		for (int code : new int[] { 0, 1, 4, 5, 7, 9 })
			act.ExecuteLiveAction(code);
		assertEquals(List.of(), said());
		act.ExecuteLiveAction(8);
		// Code 8 is reported twice and removes the window.
		assertEquals(List.of("GameMain LiveSDKActionCall 8", "GameMain LiveSDKActionCall 8"), acts("ActionCall 8"));
		assertNull(window());
	}

	@Test
	public void windowButtons() {
		play();
		said("StateCall 1");
		click(R.id.gaealive_btn_gift);
		click(R.id.gaealive_btn_chat);
		click(R.id.gaealive_btn_voice);
		// Gift, chat and voice report 5, 4 and 3 in click order, and voice also turns on audio
		// mode.
		assertEquals(List.of("GameMain LiveSDKActionCall 5", "GameMain LiveSDKActionCall 4", "GameMain LiveSDKActionCall 3"), acts("StateCall 1"));
		assertTrue(GAEALive.getInstance().audioMode());
		click(R.id.gaealive_btn_close);
		assertTrue(said().contains("GameMain LiveSDKActionCall 8"));
		assertNull(window());
	}

	@Test
	public void tapShowsControlsForThreeSecondsAndDragKeepsMargins() {
		play();
		said("StateCall 1");
		View holder = window().findViewById(R.id.gaealive_videoviewholder);
		View bar = window().findViewById(R.id.gaealive_controlbar);
		holder.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The control bar is still shown at 2.9 s and hidden by 3.1 s after the tap.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, window().findViewById(R.id.gaealive_btn_close).getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, bar.getVisibility());
		long t = SystemClock.uptimeMillis();
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -5000, -5000, 0));
		// A drag far up and left stops with 150 pixels of the 567x756 frame still on screen at the
		// top-left corner.
		assertEquals(new Rect(150 - 567, 150 - 756, 150, 150), GAEALive.getInstance().getFrame());
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 9999, 9999, 0));
		Rect r = GAEALive.getInstance().getFrame();
		// A drag far down and right stops with left at 1770 and top at 955.
		assertEquals(List.of(1920 - 150, 1080 + 25 - 150), List.of(r.left, r.top));
	}

	@Test
	public void playerErrorIsReportedAndHidesWindow() {
		server.setOption("live.video_gaoqing", "");
		play();
		// With video_gaoqing missing from the start, the player reports error -1 and moves the
		// window to x 1920.
		assertTrue(said("ErrorCall -1").contains("GameMain LiveSDKErrorCall -1"));
		assertEquals(1920, x());
	}

	@Test
	public void frameIsPlacedAndCheckedAgainstTestLine() {
		play();
		said("StateCall 1");
		act.ExeGaeaLiveFrame(0.5f, 1, 100);
		// The frame is 540 square, centred on the 1080 height and 100 from the right edge.
		assertEquals(new Rect(1280, 270, 1820, 810), GAEALive.getInstance().getFrame());
		// 0.6 and 0.7 of 1920 are 1152 and 1344, on either side of the frame's left edge 1280;
		// only the second call moves the frame.
		act.CheckLiveFrame(0.6f, 0.3f, 1.5f, 20);
		assertEquals(1280, GAEALive.getInstance().getFrame().left);
		act.CheckLiveFrame(0.7f, 0.3f, 1.5f, 20);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the posted change the frame is 486 by 324, a 1.5 ratio, centred vertically and 20
		// from the right edge.
		assertEquals(new Rect(1414, 378, 1900, 702), GAEALive.getInstance().getFrame());
	}

	@Test
	public void pauseStopsAndResumeRestarts() {
		play();
		said("StateCall 1");
		ctl.pause();
		assertEquals(List.of("GameMain LiveSDKStateCall 2"), said());
		ctl.resume();
		assertEquals(List.of("GameMain LiveSDKStateCall 1"), said("StateCall 1"));
		// Playing holds a wake lock, and pause releases it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ctl.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	static void awaitState(Thread thread, Thread.State state) throws InterruptedException {
		// Polls every 5 ms for up to about 2 s.
		for (int i = 0; i < 400 && thread.getState() != state; i++)
			Thread.sleep(5);
		assertEquals(state, thread.getState());
	}

	@Test
	public void aPlayQueuedWhilePlayingWaitsForTheStopAndEndsWithTheWindow() throws Exception {
		play();
		said("StateCall 1");
		GAEALiveFloatView v = ReflectionHelpers.getField(GAEALive.getInstance(), "glFloatView");
		Thread player = ReflectionHelpers.getField(v, "mHandlerThread");
		// the stop completes between the player's look at the state and its wait
		synchronized ((Object) ReflectionHelpers.getField(v, "SYNC_Playing")) {
			v.onResume();
			// The player thread blocks on the held lock, so the pause runs while a play is queued
			// behind it.
			awaitState(player, Thread.State.BLOCKED);
			v.onPause();
		}
		// Releasing the lock lets the stop report 2 before the queued play reports 1.
		assertEquals(List.of("GameMain LiveSDKStateCall 2", "GameMain LiveSDKStateCall 1"), said("StateCall 1"));
		v.onResume();
		awaitState(player, Thread.State.WAITING);
		// A destroy while the player waits must end its thread within 2 s.
		v.onDestroy();
		player.join(2000);
		assertFalse(player.isAlive());
	}

	@Test
	public void stateMapping() {
		for (GAEALiveState s : GAEALiveState.values())
			GAEALive.getInstance().GAEALiveDidChangeState(s, "", null);
		// States map to codes 1 to 5 in declaration order.
		assertEquals(List.of("1", "2", "3", "4", "5"), said().stream().map(m -> m.replace("GameMain LiveSDKStateCall ", "")).toList());
		assertFalse(GAEALive.getInstance().isPreparedToPlay());
	}
}
