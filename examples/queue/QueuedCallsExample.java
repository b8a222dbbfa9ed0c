/*
 * Drives GPApiQueues from the caller's side. It makes five calls before any API is registered,
 * then registers one IGPApi under the call names in two rounds, waiting after each step. Every
 * call that reaches the API goes through reached, which prints the call with its arguments by the
 * names given to them and counts it. settle prints that shared count, so the output shows how many
 * calls had got through after each step.
 */
package queue;

import android.app.Application;
import android.content.Context;

import com.veltevio.sdk.access.*;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.task.GPApiQueues;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The queued SDK calls as their caller uses them: it asks for calls before its API is ready, then
 * registers the API under each call's name. Prints each call that reaches the API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueuedCallsExample {
	/**
	 * An identity map finds each argument by the very object that was passed, so two arguments
	 * that compare equal still keep their own names.
	 */
	final Map<Object, String> names = new IdentityHashMap<Object, String>();
	/**
	 * The count is atomic because reached runs on the queue threads while settle reads it on the
	 * test thread.
	 */
	final AtomicInteger made = new AtomicInteger();

	<T> T named(T o, String name) {
		// Returns its argument so that a value can be named inline, right where it is passed.
		names.put(o, name);
		return o;
	}

	void reached(String call, Object... args) {
		StringBuilder line = new StringBuilder("API " + call + "(");
		// An argument that never went through named prints as null.
		for (int i = 0; i < args.length; i++) line.append(i > 0 ? ", " : "").append(names.get(args[i]));
		System.out.println(line + ")");
		made.incrementAndGet();
	}

	void register(IGPApi api, String... calls) throws InterruptedException {
		for (String call : calls) {
			System.out.println("register the API as " + call);
			ApiRegistry.getInstance().register(call, api);
		}
		settle();
	}

	// lets the queue threads run
	void settle() throws InterruptedException {
		// This is a fixed wait, not a handshake. A call that reaches the API after 500 ms is
		// counted by the next settle instead.
		Thread.sleep(500);
		System.out.println("  calls made so far: " + made.get());
	}

	@Test
	public void run() throws InterruptedException {
		Context context = named(RuntimeEnvironment.getApplication(), "the app");
		IGPApi api = new IGPApi() {
			public void login(Context c, IGPUserObsv o) { reached("login", c, o); }
			public void reLogin(Context c, IGPUserObsv o) { reached("reLogin", c, o); }
			public void buy(GPSDKGamePayment p, IGPPayObsv o) { reached("buy", p, o); }
			public void exit(IGPExitObsv o) { reached("exit", o); }
			public void setSDKInnerEventObserver(IGPSDKInnerEventObserver o) { reached("setSDKInnerEventObserver", o); }
		};
		GPApiQueues queues = GPApiQueues.getInstance();

		System.out.println("ask for login, reLogin, buy, exit and the inner-event observer before the API is ready");
		queues.login(context, named(new IGPUserObsv() {}, "login observer"));
		queues.reLogin(context, named(new IGPUserObsv() {}, "reLogin observer"));
		queues.buy(named(new GPSDKGamePayment(), "payment 1"), named(new IGPPayObsv() {}, "pay observer 1"));
		queues.exit(named(new IGPExitObsv() {}, "exit observer"));
		queues.setSDKInnerEventObserver(named(new IGPSDKInnerEventObserver() {}, "inner-event observer"));
		settle();

		// exit is left out here and registered on its own at the end, so its queued call shows as
		// a separate step.
		register(api, "login", "reLogin", "buy", "setSDKInnerEventObserver");

		System.out.println("ask for buy now that it is ready");
		queues.buy(named(new GPSDKGamePayment(), "payment 2"), named(new IGPPayObsv() {}, "pay observer 2"));
		settle();

		register(api, "exit");
	}
}
