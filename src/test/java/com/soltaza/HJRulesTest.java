/*
 * Tests rules inside the HJ wrapper directly, without MainActivity: rounding of the pay amount and
 * when a payment is refused, login failure on a wrong signature or with no server, the timing of
 * the loading indicator, and reading the list of barred channels. Each test builds a plain
 * activity, starts the local server against it and stops it afterwards. Wrapper results are turned
 * into strings in got so one assertion can check the whole sequence in order.
 */
package com.soltaza;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.soltaza.wrapper.bean.HJChannelCtrl;
import com.soltaza.wrapper.bean.HJOrderInfo;
import com.soltaza.wrapper.bean.HJPayInfo;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.GameHarness;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HJRulesTest {
	/**
	 * The channel name that prefixes user ids and appears in the barred list.
	 */
	static final String CH = "quick_changwei";
	Activity activity;
	StubServer server;
	List<String> got = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		server = GameHarness.startServer(activity, new HashMap<>());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void payRoundsHalfUpAndIsRefusedWithoutLoginOrWhenClosed() {
		HJWrapper w = HJWrapper.getInstance();
		w.init(activity, (c, m, d) -> {});
		GameHarness.settle();
		HJPayInfo pay = new HJPayInfo();
		// 6.05 rounds half up to 6.1 in the returned order amount.
		pay.setMoneyAmount(new BigDecimal("6.05"));
		pay.setProductId("gold_6");
		// An empty pay info fails as PAY_FAILURE before login is even checked, a logged-out user
		// as HJ_NOT_LOGIN, both with code -2 and no order, and neither leaves the loading
		// indicator up.
		w.pay(activity, new HJPayInfo(), this::order);
		w.pay(activity, pay, this::order);
		assertFalse(HJApi.IsLoading());
		// A user id and a token are enough to count as signed in here; that pay is expected to
		// return code 11 with an order of 6.1, and the closed pay code 11 with no order.
		HJUserInfo.getInstance().setUserId(CH + "|a");
		HJUserInfo.getInstance().setToken("t");
		w.pay(activity, pay, this::order);
		GameHarness.settle();
		server.setOption("hj.payClosedMsg", "充值维护中");
		w.pay(activity, pay, this::order);
		GameHarness.settle();
		assertEquals("[-2 PAY_FAILURE null, -2 HJ_NOT_LOGIN null, 11 PAY_FAILURE 6.1, 11 PAY_FAILURE null]", got.toString());
		assertEquals("充值维护中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	void order(int code, String msg, HJOrderInfo o) {
		// Records the code, the message and the order amount, or null when no order came back.
		got.add(code + " " + msg + " " + (o == null ? null : o.getOrderAmount()));
	}

	@Test
	public void loginFailsOnAWrongSignOrNoServer() {
		// The first pass fails on a wrong public key; the loop then restores the key and stops the
		// server, so the second pass still initialises but fails to log in with no server.
		GameHarness.metaData(activity).putString("HJ_PUBLICKEY", "wrong");
		for (int i = 0; i < 2; i++) {
			HJWrapper.getInstance().init(activity, (c, m, d) -> got.add(m));
			GameHarness.settle();
			HJWrapper.getInstance().login();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(d).getView()).setText("hero01");
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			GameHarness.settle();
			GameHarness.metaData(activity).putString("HJ_PUBLICKEY", "hj_public_key");
			server.stop();
		}
		assertEquals("[INIT_SUCCESS, LOGIN_FAILED, INIT_SUCCESS, LOGIN_FAILED]", got.toString());
	}

	@Test
	public void aNewLoadingCancelsTheLastOnesHide() {
		HJApi.showLoading(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// hideLoading followed by a new showLoading leaves the indicator up two seconds later, and
		// it is gone one second after that, three seconds after the second show.
		HJApi.hideLoading();
		HJApi.showLoading(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(HJApi.IsLoading());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(HJApi.IsLoading());
	}

	@Test
	public void forbidLoginListsTheBarredChannels() {
		HJChannelCtrl ctrl = HJChannelCtrl.getInstance(activity);
		// The channel is found in the list even after a comma and a space, so it is barred; a list
		// without it admits login.
		assertFalse(ctrl.IsAdmitLogin("other, " + CH));
		assertTrue(ctrl.IsAdmitLogin("other"));
	}
}
