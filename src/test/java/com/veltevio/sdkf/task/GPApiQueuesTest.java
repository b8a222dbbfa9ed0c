/*
 * Checks that GPApiQueues holds each of five API calls until an IGPApi is registered in
 * ApiRegistry under that call's name, and then hands each held call to the api exactly once, from
 * threads other than the test's own. A recording IGPApi appends every call it receives to a
 * synchronized list, as its name followed by its arguments. callsAfter polls that list and returns
 * it as a set, so the tests compare calls without regard to their order. Each test first registers
 * null under all five names, then registers the recorder under chosen names and waits to see what
 * arrives.
 */
package com.veltevio.sdkf.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.veltevio.sdk.access.*;
import com.veltevio.sdkf.core.ApiRegistry;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no game
public class GPApiQueuesTest {
	static final String[] NAMES = {"login", "reLogin", "buy", "exit", "setSDKInnerEventObserver"};
	/**
	 * Synchronized because the recorder is called from the queues' threads while the test thread
	 * reads the list. A list, unlike a set, keeps duplicates, which lets the first test count
	 * them.
	 */
	final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<List<Object>>());
	final GPApiQueues queues = GPApiQueues.getInstance();
	final Context context = RuntimeEnvironment.getApplication();
	final IGPApi api = new IGPApi() {
		public void login(Context c, IGPUserObsv o) { calls.add(asList("login", c, o)); }
		public void reLogin(Context c, IGPUserObsv o) { calls.add(asList("reLogin", c, o)); }
		public void buy(GPSDKGamePayment p, IGPPayObsv o) { calls.add(asList("buy", p, o)); }
		public void exit(IGPExitObsv o) { calls.add(asList("exit", o)); }
		// Recorded under the key "inner" rather than the method name, so the expected lists must
		// use that key.
		public void setSDKInnerEventObserver(IGPSDKInnerEventObserver o) { calls.add(asList("inner", o)); }
	};

	@Before
	public void unregister() {
		// Registers null under every name before each test, so the first assertions of a test see
		// no api under any name.
		for (String name : NAMES) ApiRegistry.getInstance().register(name, null);
	}

	// waits for the threads, then gives the calls made so far
	Set<List<Object>> callsAfter(int expected) throws InterruptedException {
		// Polls every 50 ms for at most 100 rounds (about 5 s) until at least `expected` calls
		// have arrived. With expected 0 the loop ends at once.
		for (int i = 0; i < 100 && calls.size() < expected; i++) Thread.sleep(50);
		// The extra 200 ms gives a stray or repeated call time to arrive, so an assertion of
		// "none" or "one each" can actually fail.
		Thread.sleep(200);
		return new HashSet<List<Object>>(calls);
	}

	@Test
	public void callsAskedBeforeReadyEachReachTheApiOnceWhenRegistered() throws Exception {
		IGPUserObsv user = new IGPUserObsv() {}, reUser = new IGPUserObsv() {};
		GPSDKGamePayment payment = new GPSDKGamePayment();
		IGPPayObsv pay = new IGPPayObsv() {};
		IGPExitObsv exit = new IGPExitObsv() {};
		IGPSDKInnerEventObserver inner = new IGPSDKInnerEventObserver() {};
		queues.login(context, user);
		queues.reLogin(context, reUser);
		queues.buy(payment, pay);
		queues.exit(exit);
		queues.setSDKInnerEventObserver(inner);
		assertEquals(0, callsAfter(0).size());

		for (String name : NAMES) ApiRegistry.getInstance().register(name, api);
		assertEquals(new HashSet<Object>(asList(asList("login", context, user), asList("reLogin", context, reUser),
				asList("buy", payment, pay), asList("exit", exit), asList("inner", inner))), callsAfter(5));
		// The set above would hide a duplicate, so the raw list must also hold exactly five
		// entries.
		assertEquals(5, calls.size());
	}

	@Test
	public void callWhenReadyGoesAtOnceAndAnotherNameWakesNobody() throws Exception {
		ApiRegistry.getInstance().register("buy", api);
		GPSDKGamePayment payment = new GPSDKGamePayment();
		IGPPayObsv pay = new IGPPayObsv() {};
		queues.buy(payment, pay);
		assertEquals(Collections.singleton(asList("buy", payment, pay)), callsAfter(1));

		IGPExitObsv exit = new IGPExitObsv() {};
		queues.exit(exit);
		// Registering an unrelated name must not release the queued exit: after the wait, only the
		// buy has been recorded.
		ApiRegistry.getInstance().register("login", api);
		assertEquals(1, callsAfter(2).size());

		ApiRegistry.getInstance().register("exit", api);
		assertEquals(new HashSet<Object>(asList(asList("buy", payment, pay), asList("exit", exit))), callsAfter(2));
	}

	@Test
	public void wakeUpWithoutBudgetMakesNoCall() throws Exception {
		ApiRegistry.getInstance().register("login", api);
		IGPUserObsv user = new IGPUserObsv() {};
		new LoginThread(queues, context, user).start();
		// A wake-up alone, with login registered, must not make the call: the thread also needs a
		// permit from queues.permits.
		queues.loginQueue.offer("wake");
		assertEquals(0, callsAfter(0).size());

		// the same wake-up with a budget makes the call
		queues.permits[3]++;
		queues.loginQueue.offer("wake");
		assertEquals(Collections.singleton(asList("login", context, user)), callsAfter(1));
	}
}
