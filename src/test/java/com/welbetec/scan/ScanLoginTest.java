package com.welbetec.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welbetec.scan.thread.DoGaeaScanLoginThread;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

	private static Bundle run(String url, String token) {
		final Bundle[] got = new Bundle[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got[0] = m.getData();
			}
		};
		new DoGaeaScanLoginThread(url, token, "u1", "ch", "g1", "info", h).run();
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void errorPathsAnswerWithoutRetCode() throws Exception {
		StubServer s = new StubServer(Map.of("scanCodes", "q1"));
		s.route("/plain", (p, e) -> "not json");
		String url = s.url() + "/scan/login?code=q1";
		assertNull(run(s.url() + "/plain?x=1", "t").getString("retCode"));
		// a missing value fails before the request: the code is still unused
		assertNull(run(url, null).getString("retCode"));
		assertEquals("0", run(url, "t").getString("retCode"));
		s.stop();
		assertNull(run(url, "t").getString("retCode"));
	}
}
