/*
 * Drives the scan-code login in two ways. First, DoGaeaScanLoginThread runs directly against a
 * StubServer, and the test checks the retCode in the data of the Handler message it sends. Second,
 * MainActivity runs its whole scan flow, and the test checks what it reports through the messages
 * GameHarness captures. Each server accepts one code, q1 or q2. start() must run before scan(),
 * answer() and told(), because it sets up the activity, address and server they use; stop() ends
 * that server after each test.
 */
package com.welbetec.scan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvodex.game.xianjian.MainActivity;
import com.welbetec.scan.thread.DoGaeaScanLoginThread;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import start.GameHarness;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {

	private static Bundle run(String url, String token) {
		// A one-slot array, because the anonymous Handler can only write through a final
		// reference.
		final Bundle[] got = new Bundle[1];
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				got[0] = m.getData();
			}
		};
		// Calls run(), not start(), so the request happens on the test thread and only the reply
		// waits on the main looper, which idle() then drains. If the thread sends no message,
		// got[0] stays null.
		new DoGaeaScanLoginThread(url, token, "u1", "ch", "g1", "info", h).run();
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void errorPathsAnswerWithoutRetCode() throws Exception {
		StubServer s = new StubServer(Map.of("scan.codes", "q1"));
		s.route("/plain", (p, e) -> "not json");
		String url = s.url() + "/scan/login?code=q1";
		assertNull(run(s.url() + "/plain?x=1", "t").getString("retCode"));
		// a missing value fails before the request: the code is still unused
		assertNull(run(url, null).getString("retCode"));
		assertEquals("0", run(url, "t").getString("retCode"));
		s.stop();
		assertNull(run(url, "t").getString("retCode"));
	}

	private MainActivity a;

	private String url;

	private StubServer server;

	@After
	public void stop() {
		if (server != null)
			server.stop();
	}

	private void start() throws Exception {
		StubServer s = server = GameHarness.startServer(RuntimeEnvironment.getApplication(), Map.of("scan.codes", "q2"));
		url = s.url() + "/scan/login?code=q2";
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameHarness.settle();
		GameHarness.captureMessages();
	}

	private IntentForResult scan() {
		a.startScanQRCode("tok", "u1", "ch", "g1", "info");
		GameHarness.settle();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GAEAScanQRCode.SCAN_ACTION, r.intent.getAction());
		return r;
	}

	private void answer(IntentForResult r, int code, String text) {
		shadowOf(a).receiveResult(r.intent, code, new Intent().putExtra("SCAN_RESULT", text));
		GameHarness.settle();
	}

	private String told() {
		// Keeps the text after the last "Delegate " (9 characters), so "…GAEAScanQRCodeDelegate
		// scan cancelled" becomes "scan cancelled". Entries are joined with commas in the order
		// they arrived.
		return GameHarness.messages().stream().filter(m -> m.contains("GAEAScanQRCodeDelegate"))
				.map(m -> m.substring(m.lastIndexOf("Delegate ") + 9)).collect(Collectors.joining(","));
	}

	@Test
	public void scannedAddressTellsGameMainTheOutcome() throws Exception {
		start();
		answer(scan(), Activity.RESULT_OK, url);
		// Scanning the same address a second time must be reported as a failure.
		answer(scan(), Activity.RESULT_OK, url);
		answer(scan(), Activity.RESULT_CANCELED, null);
		assertEquals("scan login success,scan login failed,scan cancelled", told());
	}

	@Test
	public void otherResultsPassBy() throws Exception {
		start();
		IntentForResult r = scan();
		// Neither of these request codes matches the scan's request, so nothing is reported. The
		// address's code therefore stays unused, and the real answer below can still succeed.
		a.onActivityResult(1003, Activity.RESULT_CANCELED, null);
		a.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", url));
		GameHarness.settle();
		assertEquals("", told());
		answer(r, Activity.RESULT_OK, url);
		assertEquals("scan login success", told());
	}
}
