/*
 * Exercises the in-game voice robot chat: opening it adds a WebView window over the activity, the
 * page can ask for links to be opened, recording results return through callbacks, and a message
 * bus routes events by status. setUp initialises the voice SDK with app id "app1" before building
 * the activity, and tearDown releases the chat UI and stops recording, because RobotChartUiManager
 * and the recorder are shared by all tests. windows() lists the views added to the activity's
 * window manager; open() calls openRobot, drains the main looper and returns the topmost window if
 * it is a WebView, otherwise null.
 */
package com.robot.voice.lib.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.robot.voice.lib.RecFormc;
import com.robot.voice.lib.config.UrlBuilder;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.model.*;
import com.robot.voice.lib.robotchart.RobotChartJsInterfaces;
import com.robot.voice.lib.robotchart.RobotChartUiManager;
import com.robot.voice.lib.utils.UUIDGenerator;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotChatTest {
	UnityPlayerActivity activity;
	VoiceRecordUploadImpl voice = new VoiceRecordUploadImpl();
	RobotChartUiManager ui = RobotChartUiManager.getInstance();

	@Before
	public void setUp() {
		YvLoginInit.initApplicationOnCreate(RuntimeEnvironment.getApplication(), "app1");
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		ui.release();
		ui.ReleaseRobotChartUi();
		RecFormc.StopRobotRecord();
	}

	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	WebView open() {
		voice.openRobot();
		shadowOf(Looper.getMainLooper()).idle();
		View top = windows().get(windows().size() - 1);
		return top instanceof WebView ? (WebView) top : null;
	}

	@Test
	public void openRobotShowsChatOverGameAndClosesIt() throws Exception {
		WebView chat = open();
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		// The query carries the app id from setUp, the device UUID, the package's version name and
		// the device fields from Build, in exactly this order.
		assertEquals(UrlBuilder.getInstance().getRobotChartWebviewUrl() + "?appid=app1&uuid=" + UUIDGenerator.getUUID(activity)
				+ "&appversion=" + version + "&ostype=android&vendor=" + Build.MANUFACTURER + "&model=" + Build.MODEL
				+ "&osversion=" + Build.VERSION.RELEASE, shadowOf(chat).getLastLoadedUrl());
		// the page's title arrives: the bridge is injected, the page is not loaded again
		shadowOf(chat).performSuccessfulPageLoadClientCallbacks();
		shadowOf(chat).getWebChromeClient().onReceivedTitle(chat, "chat");
		// isIdle() holds only if neither page callback queued more work on the main looper.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// Robolectric's WebView hands no key to its listener: call it as View.dispatchKeyEvent does
		View.OnKeyListener back = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "mListenerInfo"), "mOnKeyListener");
		// The listener consumes BACK and closes the chat, leaving only the activity's own window;
		// the next open() builds a new WebView instead of reusing the old one.
		assertTrue(back.onKey(chat, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, windows().size());
		assertNotSame(chat, open());
		assertEquals(2, windows().size());
		// quitRobotChartUi and release each remove the chat window again, back to the single base
		// window.
		ui.quitRobotChartUi();
		assertEquals(1, windows().size());
		assertNotNull(open());
		ui.release();
		assertEquals(1, windows().size());
	}

	@Test
	public void jumpsOpenByTheirSkipType() {
		// The bridge object registered under this name is taken from the WebView so jump() can be
		// called as the page would call it.
		RobotChartJsInterfaces page = (RobotChartJsInterfaces) shadowOf(open()).getJavascriptInterface("voiceLibRobotChartV1");
		// skipType is accepted as a number or as a string: 1 opens an in-app browser as a third
		// window whose second child is its WebView, and 2 starts an ACTION_VIEW activity.
		page.jump("{\"url\":\"https://page.example/a\",\"skipType\":1}");
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout browser = (LinearLayout) windows().get(2);
		assertEquals("https://page.example/a", shadowOf((WebView) browser.getChildAt(1)).getLastLoadedUrl());
		// quitBrowser removes only the browser window, leaving the activity and the chat.
		ui.quitBrowser();
		assertEquals(2, windows().size());

		page.jump("{\"url\":\"https://page.example/b\",\"skipType\":\"2\"}");
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://page.example/b", intent.getDataString());

		// An empty URL, or the unknown skipType 3, opens neither a window nor an activity.
		for (String jump : new String[] {"{\"url\":\"\",\"skipType\":\"1\"}", "{\"url\":\"https://page.example/c\",\"skipType\":\"3\"}"}) {
			page.jump(jump);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, windows().size());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void recordReportsStartResultAndErrorThenStops() {
		List<String> heard = new ArrayList<>();
		RecordParam param = new RecordParam();
		voice.startVoiceRecord(param, new RecordCallback() {
			public void startVoiceRecord(int code, String info, RecordParam p) {
				heard.add("error " + code);
			}

			public void onRecordVoiceStart(RecordParam p) {
				heard.add("start");
			}

			public void onRecordVoiceVolume(int time, float value) {
			}

			public void onRecordVoiceFinish(VoiceFileInfo info) {
				heard.add(param.getText() + "/" + info.getBackText());
			}

			public void onCallUpload(VoiceFileInfo info) {
			}
		});
		// Starting is expected to run the recorder at once and to report "start" first.
		assertTrue(RecFormc.isRecording());
		// Result code 0 with text bytes reports that text as both the param's text and the file's
		// back text; each result is followed by idle() so anything it posted runs before the next
		// one.
		voice.ChatRobotRecordCallBack(0, "你好".getBytes(), 6, new byte[0], 0);
		shadowOf(Looper.getMainLooper()).idle();
		voice.ChatRobotRecordCallBack(3, new byte[0], 0, new byte[0], 0);
		shadowOf(Looper.getMainLooper()).idle();
		// No "error" entry is expected: result 3 also arrives through onRecordVoiceFinish,
		// carrying a text of its own in both places.
		assertEquals(Arrays.asList("start", "你好/你好", "识别识别，请检查底层/识别识别，请检查底层"), heard);
		voice.stopVoiceRecord();
		// stopVoiceRecord must leave the recorder stopped.
		assertFalse(RecFormc.isRecording());
	}

	@Test
	public void busTellsOnlyListenersOfTheEventStatus() {
		List<RespInfo> got = new ArrayList<>();
		// Listeners register for one status: an event with -8 reaches nobody, and one with -7
		// hands its RespInfo to this listener.
		MessageEventSource.getSingleton().addLinstener(-7, e -> got.add(e.getMessage()));
		RespInfo info = new RespInfo();
		MessageEventSource.getSingleton().notifyMessageEvent(new MessageEvent(-8, info));
		assertTrue(got.isEmpty());
		MessageEventSource.getSingleton().notifyMessageEvent(new MessageEvent(-7, info));
		assertEquals(Arrays.asList(info), got);
	}
}
