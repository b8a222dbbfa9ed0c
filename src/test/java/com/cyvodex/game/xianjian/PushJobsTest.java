package com.cyvodex.game.xianjian;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		PushManager.getInstance().pushInfoList.clear();
		PushManager.SetPushTitle("T");
		XGPushManager.clearLocalNotifications(ctx);
	}

	private static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plus);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void parsesWeekDaysAndTimes() {
		PushInfoClass p = new PushInfoClass();
		p.SetPushInfo(1, "a", 1, "2;x;4", 0, "20:30:15", "c");
		assertEquals(Arrays.asList(2), p.GetWeekTimeList());
		assertEquals(20, p.GetHourInt());
		assertEquals("30", p.GetMintue());
		p.SetTimePushInfo(1, "a", 3, "20300101", 0, "bad", "c");
		assertEquals("20", p.GetHour());
		assertEquals(0, new PushInfoClass().GetMintueInt());
	}

	@Test
	public void weeklyDayBeforeNowMovesOnAWeek() {
		int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		PushManager.RegisterOnePushInfo(7, "a", 1, today + ";" + (today + 1), 0, "00:00", "c", ctx);
		PushManager.RegisterPushToLocal(ctx);
		assertEquals(Arrays.asList("7000 T c " + day(7) + " 00:00", "7001 T c " + day(1) + " 00:00"),
				XGPushManager.getLocalNotifications());
	}

	@Test
	public void daysFromTodaySkipEmptyTimesAndZeroDays() {
		PushManager.RegisterOnePushInfo(3, "a", 2, "", 3, "09:05", "c", ctx);
		PushManager.RegisterOnePushInfo(4, "a", 2, "", 0, "09:05", "c", ctx);
		PushManager.RegisterOnePushInfo(5, "a", 2, "", 1, "20::00", "c", ctx);
		PushManager.RegisterOnePushInfo(6, "a", 2, "", 1, ":30", "c", ctx);
		PushManager.RegisterPushToLocal(ctx);
		assertEquals(Arrays.asList("3000 T c " + day(3) + " 09:05"), XGPushManager.getLocalNotifications());
	}
}
