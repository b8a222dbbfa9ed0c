/*
 * Drives the channel jobs of login, activation, account switch, exit, payment, role data, forum
 * and channel control through MainActivity against a local server started for each test, checking
 * what the game is told. sent() keeps only the AndroidSdkCallBack messages, strips their prefix,
 * joins them with commas and restarts capture, so each call sees only what arrived since the one
 * before. The dialog helpers always act on the latest AlertDialog and settle afterwards, and
 * server options set before start() or a call change what the server answers. Results on the
 * channel side are read from log lines under the QuickSDK tag.
 */
package com.soltaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvodex.game.xianjian.MainActivity;
import com.soltaza.wrapper.imp.HJWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import start.GameHarness;
import stubserver.StubServer;

/** The channel SDK's jobs as the game calls them through MainActivity, with the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	StubServer server;
	MainActivity a;
	List<String> got = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = GameHarness.startServer(RuntimeEnvironment.getApplication(), new HashMap<>());
		GameHarness.captureMessages();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	void start() {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameHarness.settle();
	}

	/** The AndroidSdkCallBack texts since the last call */
	String sent() {
		List<String> texts = new ArrayList<>();
		for (String m : GameHarness.messages())
			if (m.startsWith("GameMain AndroidSdkCallBack "))
				texts.add(m.substring(28));
		// Restarting capture drops what was read, so an empty result means nothing was sent since
		// the last call.
		GameHarness.captureMessages();
		return String.join(",", texts);
	}

	/**
	 * Returns null while no dialog has been shown in this test, which changeAccountSignsInAgain
	 * relies on.
	 */
	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void type(String text, int button) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		click(button);
	}

	void click(int button) {
		dialog().getButton(button).performClick();
		GameHarness.settle();
	}

	void signIn(String account) {
		a.login();
		type(account, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Matches a root view whose class is exactly LinearLayout and returns its first child, so a
	 * root of a subclass would not match.
	 */
	View floatButton() {
		ShadowWindowManagerImpl wm = Shadow.extract(a.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews())
			if (v.getClass().getSimpleName().equals("LinearLayout"))
				return ((ViewGroup) v).getChildAt(0);
		return null;
	}

	@Test
	public void initAsksTheServerForANewerVersion() {
		start();
		assertEquals("INIT_STATUS_SUCCESS", sent());
		// Without HJ_APPKEY in the metadata init fails; with the key back and the server reporting
		// newest version 2, an update dialog appears whose positive button opens the APK on the
		// server.
		GameHarness.metaData(a).remove("HJ_APPKEY");
		a.initialize();
		GameHarness.settle();
		assertEquals("INIT_STATUS_FAIL", sent());
		GameHarness.metaData(a).putString("HJ_APPKEY", "k");
		server.setOption("hj.newestVersion", "2");
		a.initialize();
		GameHarness.settle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(server.url() + "/xianjian.apk", shadowOf(a).getNextStartedActivity().getDataString());
		Dialog update = dialog();
		// While the update dialog is up, login shows no dialog of its own and sends nothing.
		a.login();
		assertSame(update, dialog());
		assertEquals("", sent());
	}

	@Test
	public void loginIsVerifiedAndActivated() {
		// Only K1 and K2 are accepted: after the account name a second dialog asks for a code, and
		// K3 fails the login.
		server.setOption("hj.activeCodes", "K1,K2");
		start();
		sent();
		signIn("hero01");
		type("K3", DialogInterface.BUTTON_POSITIVE);
		assertEquals("LOGIN_STATUS_FAIL", sent());
		signIn("hero01");
		type("K2", DialogInterface.BUTTON_POSITIVE);
		assertEquals("LOGIN_STATUS_SUCCESS", sent());
		// The user id joins the channel name and the account with "|"; the token is 32 characters
		// long and must appear in no log line.
		assertEquals("quick_changwei|hero01", a.getUserId_2());
		assertEquals(32, a.getUserToken().length());
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains(a.getUserToken()));
		assertEquals("quick_changwei 10086 0 true", a.getChannel() + " " + a.getAppId() + " " + a.getExt() + " " + a.isLogin());
		// Between them, the empty account and the cancelled sign-in dialog send a single
		// LOGIN_STATUS_FAIL.
		signIn("");
		a.login();
		type("x", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("LOGIN_STATUS_FAIL", sent());
	}

	@Test
	public void changeAccountSignsInAgain() {
		start();
		// Before any sign-in, changeAccount opens no dialog.
		a.changeAccount();
		assertNull(dialog());
		signIn("hero01");
		sent();
		// Switching while signed in reports a logout at once, and the following login() confirms
		// the new account without a dialog.
		a.changeAccount();
		type("hero02", DialogInterface.BUTTON_POSITIVE);
		assertEquals("LOGOUT_STATUS_SUCCESS", sent());
		a.login();
		assertEquals("LOGIN_STATUS_SUCCESS", sent());
		assertEquals("quick_changwei|hero02", a.getUserId_2());
		// a switch the server does not verify is no login
		server.setOption("hj.publicKey", "other");
		a.changeAccount();
		type("hero03", DialogInterface.BUTTON_POSITIVE);
		assertEquals("LOGIN_STATUS_FAIL", sent());
		// After the failed switch, login() sends nothing and opens a fresh sign-in dialog, and
		// logout() still reports success.
		a.login();
		assertEquals("", sent());
		assertEquals("登录", shadowOf(dialog()).getTitle());
		a.logout();
		assertEquals("LOGOUT_STATUS_SUCCESS", sent());
	}

	@Test
	public void exitAndBackKeyAskFirst() {
		start();
		sent();
		a.exit();
		GameHarness.settle();
		// Declining the exit dialog and cancelling the one raised by the back key each report
		// EXIT_STATUS_FAIL.
		click(DialogInterface.BUTTON_NEGATIVE);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHarness.settle();
		dialog().cancel();
		GameHarness.settle();
		assertEquals("EXIT_STATUS_FAIL,EXIT_STATUS_FAIL", sent());
		// the game's own listener ends the process: listen instead of it
		HJWrapper.getInstance().hjResultDispatchListener = (c, m, d) -> got.add(c + m);
		a.exit();
		GameHarness.settle();
		// Confirming exit dispatches code 7 with message EXIT_GAME and removes the toolbar.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("[7EXIT_GAME]", got.toString());
		assertNull(floatButton());
	}

	@Test
	public void purchaseGetsAnOrderAndPaysInTheRolesZone() {
		start();
		a.purchase(6, "Gold", "gold_6", "Game", "Hero", "r1", "10", "cp", "s1", "ext");
		// refused: the loading it showed goes with it
		assertFalse(HJApi.IsLoading());
		// loginRole supplies the zone name ZoneOne used as serverName; of the two purchases after
		// it, only the first reaches the channel, because the second is refused and shows the
		// server's closed message in a dialog.
		signIn("hero01");
		a.submitExtendData("r1", "Hero", "10", "z1", "ZoneOne", "1", "1", "loginRole");
		a.purchase(6, "Gold", "gold_6", "Game", "Hero", "r1", "10", "cp", "s1", "ext");
		GameHarness.settle();
		server.setOption("hj.payClosedMsg", "充值维护中");
		a.purchase(6, "Gold", "gold_6", "Game", "Hero", "r1", "10", "cp", "s1", "ext");
		GameHarness.settle();
		List<String> pays = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK"))
			if (item.msg.startsWith("pay "))
				pays.add(item.msg);
		assertEquals(1, pays.size());
		// The order id is app id 10086, an underscore and a non-blank rest; price 6 is logged as
		// amount 6.0 with count 1.
		assertTrue(pays.get(0), pays.get(0).matches("pay cpOrderID=10086_\\S+ goodsName=Gold count=1 amount=6.0 goodsID=gold_6 serverID=s1 serverName=ZoneOne .*"));
		assertEquals("充值维护中", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void submitExtendDataReachesTheChannel() {
		start();
		for (String type : new String[] {"createRole", "upgradeRole", "enterServer", "loginRole"})
			a.submitExtendData("r1", "Hero", "10", "z1", "ZoneOne", "1", "1", type);
		GameHarness.settle();
		List<String> roles = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK"))
			if (item.msg.startsWith("setGameRoleInfo"))
				roles.add(item.msg.split(" ")[1]);
		// Four types are submitted but only three lines are expected, the first with
		// isCreate=true, so one of the types is not forwarded to the channel.
		assertEquals("[isCreate=true, isCreate=false, isCreate=false]", roles.toString());
	}

	@Test
	public void forumFollowsTheServer() {
		start();
		assertFalse(a.canOpenBBS());
		// A second activity is built after setting hj.bbsOpen before canOpenBBS is expected to
		// turn true.
		server.setOption("hj.bbsOpen", "1");
		start();
		assertTrue(a.canOpenBBS());
		signIn("hero01");
		a.submitExtendData("r1", "Hero", "10", "z1", "ZoneOne", "1", "1", "loginRole");
		GameHarness.settle();
		a.showBBS();
		GameHarness.settle();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The forum page is started from the application context with FLAG_ACTIVITY_NEW_TASK; its
		// query carries the user id URL-encoded, with "|" as %7C, and the role id and name from
		// loginRole.
		assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(page.getDataString().matches(".*/bbs.php\\?.*userId=quick_changwei%7Chero01.*roleId=r1&roleName=Hero"));
	}

	@Test
	public void extendSwitchAndForbidLogin() {
		start();
		HJWrapper.getInstance().initGAEAConfig(a, (c, m, d) -> got.add(c + " " + d));
		GameHarness.settle();
		server.setOption("hj.extendSwitch", "on");
		server.setOption("hj.forbidLogin", "other,quick_changwei");
		HJWrapper.getInstance().initGAEAConfig(a, (c, m, d) -> got.add(c + " " + d));
		GameHarness.settle();
		// The first config request with default options reports -1 and no data; with
		// hj.extendSwitch on it reports 0 and "on", and listing this channel in hj.forbidLogin
		// brings up the closed-login dialog.
		assertEquals("[-1 null, 0 on]", got.toString());
		assertEquals("本渠道登录已关闭，请稍后再试", shadowOf(dialog()).getMessage().toString());
	}
}
