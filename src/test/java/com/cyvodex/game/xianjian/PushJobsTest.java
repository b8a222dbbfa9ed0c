/*
 * Checks how push reminders are parsed, scheduled and cleared, and how MainActivity passes push
 * registration and analytics calls on. PushManager is a shared singleton and local notifications
 * outlive a test, so reset() empties its list, fixes the title and clears notifications before
 * each test. Expected notifications are read back as "id title content yyyyMMdd HH:mm" strings,
 * with dates built by day(). Activity tests start the local server through GameHarness first, and
 * stop() shuts it down afterwards.
 */
package com.cyvodex.game.xianjian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.tencent.android.tpush.XGPushManager;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import start.GameHarness;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		PushManager.getInstance().pushInfoList.clear();
		// Every expected notification string carries this title as its second field.
		PushManager.SetPushTitle("T");
		XGPushManager.clearLocalNotifications(ctx);
	}

	/**
	 * Formats today plus the given number of days as yyyyMMdd, matching the date field of the
	 * expected strings; day(0) is today and day(7) is the same weekday one week on.
	 */
	private static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void parsesWeekDaysAndTimes() {
		PushInfoClass p = new PushInfoClass();
		// The assertions expect only 2 from "2;x;4", so the unparsable entry and what follows it
		// are not kept; "20:30:15" gives hour 20 and minute "30", with the seconds unused.
		p.SetPushInfo(1, "a", 1, "2;x;4", 0, "20:30:15", "c");
		assertEquals(Arrays.asList(2), p.GetWeekTimeList());
		assertEquals(20, p.GetHourInt());
		assertEquals("30", p.GetMintue());
		// Setting again with the time "bad" leaves the hour read before, and a fresh PushInfoClass
		// reports minute 0.
		p.SetTimePushInfo(1, "a", 3, "20300101", 0, "bad", "c");
		assertEquals("20", p.GetHour());
		assertEquals(0, new PushInfoClass().GetMintueInt());
	}

	@Test
	public void weeklyDayBeforeNowMovesOnAWeek() {
		// Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) onto Monday 1 to Sunday 7: Monday 2
		// gives (2+5)%7+1 = 1 and Sunday 1 gives (1+5)%7+1 = 7.
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		// Time 00:00 has already passed today, so today's entry is expected a week later and
		// tomorrow's a day later; the ids 7000 and 7001 are the push id times 1000 plus the day's
		// place in the list.
		PushManager.RegisterOnePushInfo(7, "a", 1, today + ";" + (today + 1), 0, "00:00", "c", ctx);
		PushManager.RegisterPushToLocal(ctx);
		assertEquals(Arrays.asList("7000 T c " + day(7) + " 00:00", "7001 T c " + day(1) + " 00:00"),
				XGPushManager.getLocalNotifications());
	}

	@Test
	public void daysFromTodaySkipEmptyTimesAndZeroDays() {
		// Type 2 counts days from today: only id 3 with 3 days is expected, while 0 days, a time
		// with an empty minute ("20::00") and a time with an empty hour (":30") register nothing.
		PushManager.RegisterOnePushInfo(3, "a", 2, "", 3, "09:05", "c", ctx);
		PushManager.RegisterOnePushInfo(4, "a", 2, "", 0, "09:05", "c", ctx);
		PushManager.RegisterOnePushInfo(5, "a", 2, "", 1, "20::00", "c", ctx);
		PushManager.RegisterOnePushInfo(6, "a", 2, "", 1, ":30", "c", ctx);
		PushManager.RegisterPushToLocal(ctx);
		assertEquals(Arrays.asList("3000 T c " + day(3) + " 09:05"), XGPushManager.getLocalNotifications());
	}

	private StubServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	/**
	 * Starts the local server with no options and keeps it in server so stop() can shut it down;
	 * settle() runs the work the activity queued during setup.
	 */
	private MainActivity activity() throws Exception {
		server = GameHarness.startServer(ctx, Map.of());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameHarness.settle();
		return a;
	}

	/**
	 * Analytics calls are read back from the log lines under the GATAAgent tag.
	 */
	private static List<String> analytics() {
		return ShadowLog.getLogsForTag("GATAAgent").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void accountRegisterSendsTheDeviceTokenToUnityAndAnalytics() throws Exception {
		MainActivity a = activity();
		GameHarness.captureMessages();
		a.SetAccountRegister("r1");
		// The empty account is expected to send nothing, leaving exactly one PushSdk message; the
		// token after its fixed prefix must reappear in the registDeviceToken analytics line.
		a.SetAccountRegister("");
		List<String> sent = GameHarness.messages().stream().filter(m -> m.contains("PushSdk")).collect(Collectors.toList());
		assertEquals(1, sent.size());
		String token = sent.get(0).substring("GameMain PushSdkAndroidSuccess ".length());
		assertTrue(analytics().contains("registDeviceToken " + token));
	}

	@Test
	public void localNotificationsRegisterReplaceAndClear() throws Exception {
		MainActivity a = activity();
		// Registering id 2 twice replaces the first entry, so only "y" at 09:00 with id 2000 is
		// left; the time push of type 3 keeps its own id 9 and its exact date.
		a.RegisterOnePushInfo(2, "a", 2, "", 1, "08:00", "x");
		a.RegisterOnePushInfo(2, "a", 2, "", 1, "09:00", "y");
		a.RegisterTimePushToLocal(9, "b", 3, "20301231", 0, "10:15", "z");
		a.RegisterPushToLocal();
		assertEquals(Arrays.asList("2000 T y " + day(1) + " 09:00", "9 T z 20301231 10:15"),
				XGPushManager.getLocalNotifications());
		// ClearAllPush is expected to leave no local notification at all.
		a.ClearAllPush();
		assertEquals(Arrays.asList(), XGPushManager.getLocalNotifications());
	}

	@Test
	public void analyticsRecordWhatTheyAreGiven() throws Exception {
		MainActivity a = activity();
		a.GATASetEvent("e1");
		a.GATARoleCreate("r1", "s1");
		a.GATARoleLogin("r2", "s2", 5);
		a.GATASetLevel("r2", 6);
		a.GATARoleLogout("r2");
		// Before any sign-in the account id reported is the role that logged in last, r2.
		assertEquals("r2", a.GATAGetAccountID());
		assertEquals("20010 quick_changwei 1.0.0", a.getGATAAppId() + " " + a.getGATAChannel() + " " + a.getGATAAppVersion());
		a.login();
		GameHarness.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("hero01");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHarness.settle();
		// Only the end is checked because the activity builds the id around the typed name; the
		// gaeaLogin analytics line must carry that full id exactly.
		assertTrue(a.getGATAAccountID().endsWith("hero01"));
		assertTrue(analytics().containsAll(Arrays.asList("setEvent e1", "roleCreate r1 s1", "roleLogin r2 s2 5",
				"setLevel 6", "roleLogout", "gaeaLogin " + a.getGATAAccountID())));
	}

	@Test
	public void applicationStartsTheVoiceSdk() {
		// No activity is built here: application startup alone is expected to have given the voice
		// SDK the application context and its app id.
		assertSame(ctx, YvLoginInit.context);
		assertEquals("YOUR_YUNVA_APP_ID", YvLoginInit.appId);
	}
}
