/*
 * Shows, hides and removes the floating toolbar window and follows the three choices of its popup.
 * button() scans the views added through the application's window service for a group whose first
 * child is a FloatButton, and returns null once the toolbar is gone. Before each test, setUp
 * clears FloatToolBar's static instance and installs an exit notifier that counts successful
 * exits, so no toolbar or notifier is left from an earlier test. choose() clicks the toolbar to
 * open its popup, presses one of the popup's buttons and drains the main looper.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyvodex.game.xianjian.MainActivity;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.ExitNotifier;
import com.soltaza.HJApi;
import com.soltaza.wrapper.imp.HJWrapper;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import start.GameHarness;
import stubserver.StubServer;

/** The toolbar in the game, and as channel functions 103 and 104 show it. */
@RunWith(RobolectricTestRunner.class)
public class FloatToolBarTest {
	private Activity activity;
	private int exits;

	@Before
	public void setUp() {
		// FloatToolBar keeps a static singleton; clearing it makes each test build a new toolbar
		// against its own activity.
		ReflectionHelpers.setStaticField(FloatToolBar.class, "instance", null);
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			public void onSuccess() {
				exits++;
			}

			public void onFailed(String msg, String trace) {
			}
		});
	}

	private void start() {
		activity = Robolectric.setupActivity(Activity.class);
		Extend.getInstance().callFunction(activity, 103);
	}

	@Test
	public void appearsAfterInitAndAfterLogin() throws Exception {
		// The wrapper singleton and the download flag are reset so the game's init runs afresh
		// against this test's server.
		ReflectionHelpers.setStaticField(HJWrapper.class, "HJWrapperInstance", null);
		HJApi.isDownloadApk = false;
		StubServer server = GameHarness.startServer(RuntimeEnvironment.getApplication(), new HashMap<>());
		GameHarness.captureMessages();
		MainActivity game = Robolectric.setupActivity(MainActivity.class);
		activity = game;
		GameHarness.settle();
		// Init alone brings the toolbar up; hiding it through the popup's negative button keeps it
		// away until login shows it again.
		assertNotNull(button());
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertNull(button());
		game.login();
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(signIn).getView()).setText("hero01");
		signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHarness.settle();
		// The server is stopped only after sign-in has settled, since init and sign-in both talk
		// to it.
		server.stop();
		assertNotNull(button());
		// Exactly these two callbacks, in this order, are expected, so hiding the toolbar sent
		// nothing to the game.
		assertEquals("[GameMain AndroidSdkCallBack INIT_STATUS_SUCCESS, GameMain AndroidSdkCallBack LOGIN_STATUS_SUCCESS]",
				GameHarness.messages().toString());
	}

	private FloatButton button() {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews())
			if (v instanceof ViewGroup && ((ViewGroup) v).getChildAt(0) instanceof FloatButton)
				return (FloatButton) ((ViewGroup) v).getChildAt(0);
		return null;
	}

	private AlertDialog choose(int which) {
		button().performClick();
		AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		popup.getButton(which).performClick();
		// Drains the work posted by the click so the caller sees its effect on the windows.
		shadowOf(Looper.getMainLooper()).idle();
		return popup;
	}

	@Test
	public void hideAnd104RemoveIt_103ShowsItAgain() {
		start();
		choose(AlertDialog.BUTTON_NEGATIVE);
		assertNull(button());
		// After a hide, function 103 brings the toolbar back, and 104 removes it without going
		// through the popup.
		Extend.getInstance().callFunction(activity, 103);
		assertNotNull(button());
		Extend.getInstance().callFunction(activity, 104);
		assertNull(button());
	}

	@Test
	public void beforeAndroid8ItIsAWindowThatTakesTouches() {
		activity = Robolectric.setupActivity(Activity.class);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set to the Android 7.1 level only around the 103 call and restored in finally
		// so later tests see the real level; the window type is fixed when the toolbar is added,
		// so the check after restoring still holds.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
		try {
			Extend.getInstance().callFunction(activity, 103);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The type is read from the layout params of the FloatButton's parent, the view that was
		// added to the window manager.
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) ((View) button().getParent()).getLayoutParams()).type);
	}

	@Test
	public void logoutToastsThenSignInASecondLater() {
		start();
		// The neutral button logs out: the toolbar goes and both toasts show at once, but the
		// sign-in dialog only appears after one second of looper time, so until then the popup is
		// still the latest dialog.
		AlertDialog popup = choose(AlertDialog.BUTTON_NEUTRAL);
		assertNull(button());
		assertTrue(ShadowToast.showedToast("已注销"));
		assertTrue(ShadowToast.showedToast("努力返回登录界面"));
		assertSame(popup, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void exitGoesToTheGamesExitNotifier_orToSignInWithoutOne() {
		start();
		// With a notifier set, exit reports success to it exactly once and removes the toolbar.
		choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, exits);
		assertNull(button());
		// Without a notifier, exit leaves the count at 1 and opens a new sign-in dialog instead.
		QuickSDK.getInstance().setExitNotifier(null);
		Extend.getInstance().callFunction(activity, 103);
		AlertDialog popup = choose(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, exits);
		assertNotSame(popup, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
