/*
 * Runs the robot chat library from start to finish under Robolectric, in the role of the game that
 * hosts it. It opens the chat window over a UnityPlayerActivity and calls the JavaScript bridge
 * object directly in place of the page's script. It then records once and releases everything.
 * Each step that posts work to the main thread is followed by idle, and windows then prints what
 * the window manager holds, so the output traces the windows after every step.
 */
package robot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.robot.voice.lib.RecFormc;
import com.robot.voice.lib.common.VoiceRecordUploadImpl;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.VoiceFileInfo;
import com.robot.voice.lib.robotchart.RobotChartJsInterfaces;
import com.robot.voice.lib.robotchart.RobotChartUiManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The robot library's one example: its caller's part and no more. Starts the voice SDK with an app
 * id, opens the robot chat over the game's activity, follows the page's jumps, records once (the player's words go to the
 * recorder stand-in's microphone), and closes. Prints what happens.
 * Run: mvn -B -o test -Dtest=RobotChatExample -Dsurefire.failIfNoSpecifiedTests=false
 * (-Drobot.words="..." for what the player says, -Drobotchart.url=... for the chat page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotChatExample {

	@Test
	public void run() {
		YvLoginInit.initApplicationOnCreate(RuntimeEnvironment.getApplication(), "example-app-id");
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// Checks that the activity became UnityPlayer.currentActivity, which windows reads to find
		// the window manager.
		System.out.println("game activity: " + (UnityPlayer.currentActivity == activity));

		VoiceRecordUploadImpl voice = new VoiceRecordUploadImpl();
		voice.openRobot();
		idle();
		windows("after openRobot");

		// the chat page's part: its jumps through the bridge it was given
		WebView page = null;
		// The chat page is the window that is itself a WebView. The in-app browser's WebView sits
		// inside a layout, so it is not picked here. If several windows match, the last one wins.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews())
			if (view instanceof WebView)
				page = (WebView) view;
		// This is the same object the page reaches under the name voiceLibRobotChartV1.
		RobotChartJsInterfaces bridge = (RobotChartJsInterfaces) shadowOf(page).getJavascriptInterface("voiceLibRobotChartV1");
		bridge.jump("{\"url\":\"https://example.org/news\",\"skipType\":\"1\"}");
		// jump only posts its work to the UI thread, so nothing changes until the main looper is
		// run.
		idle();
		windows("after a jump of type 1");
		RobotChartUiManager.getInstance().quitBrowser();
		idle();
		windows("after quitBrowser");
		bridge.jump("{\"url\":\"https://example.org/news\",\"skipType\":\"2\"}");
		// Queued together with the type 2 jump, so both run in the same idle.
		bridge.jump("{\"url\":\"\",\"skipType\":\"1\"}");
		idle();
		// Prints the next activity intent the activity started, or null if none was started.
		System.out.println("external browser: " + shadowOf(activity).getNextStartedActivity());
		windows("after a jump of type 2 and one with no address");

		RecordParam param = new RecordParam();
		// Each callback only prints. The finish callback prints both the text put on param and the
		// text in the file info, which shows where the recognized words land.
		voice.startVoiceRecord(param, new RecordCallback() {
			public void startVoiceRecord(int errorCode, String errorInfo, RecordParam recordParam) {
				System.out.println("record error " + errorCode + " " + errorInfo);
			}

			public void onRecordVoiceStart(RecordParam recordParam) {
				System.out.println("record started");
			}

			public void onRecordVoiceVolume(int voiceTime, float value) {
				System.out.println("volume " + voiceTime + " " + value);
			}

			public void onRecordVoiceFinish(VoiceFileInfo info) {
				System.out.println("record finished: text " + param.getText() + ", file info text " + info.getBackText());
			}

			public void onCallUpload(VoiceFileInfo info) {
				System.out.println("upload " + info.getBackText());
			}
		});
		idle();
		// The words are fed in while recording is on, before stopVoiceRecord. The robot.words
		// property supplies them when it is set.
		RecFormc.hear(System.getProperty("robot.words", "你好机器人"));
		voice.stopVoiceRecord();
		idle();

		RobotChartUiManager.getInstance().release();
		idle();
		windows("after release");
	}

	/**
	 * Runs every task queued on the main looper, including anything posted with View.post.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void windows(String when) {
		ShadowWindowManagerImpl wm = Shadow.extract(UnityPlayer.currentActivity.getWindowManager());
		// The minus one leaves out the game activity's own window, which is also in the list.
		System.out.println(when + ": " + (wm.getViews().size() - 1) + " window(s) over the game");
		for (View view : wm.getViews()) {
			// WebView is itself a ViewGroup, so it is tested first. A top-level WebView is the
			// chat page, and a WebView one level down inside another layout is the in-app browser.
			if (view instanceof WebView)
				System.out.println("  chat page " + shadowOf((WebView) view).getLastLoadedUrl());
			else if (view instanceof android.view.ViewGroup)
				for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
					if (((android.view.ViewGroup) view).getChildAt(i) instanceof WebView)
						System.out.println("  in-app browser " + shadowOf((WebView) ((android.view.ViewGroup) view).getChildAt(i)).getLastLoadedUrl());
		}
	}
}
