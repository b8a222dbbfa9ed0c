/*
 * Defers the five API calls until ApiRegistry holds an API for them. Each entry method counts the
 * call in permits, starts a dedicated thread that gets this instance and the call's arguments, and
 * puts one wake-up token into that call's queue. Registration later adds more tokens through
 * wakeAll. All entry methods and wakeAll lock this instance, so counting and adding tokens never
 * interleave.
 */
package com.veltevio.sdkf.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import android.content.Context;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.util.LogUtil;

/**
 * Queues the calls asked for before their API is ready. Each call gets a budget, its own thread and
 * a wake-up; the thread makes the call on the first wake-up that finds a budget left and the API
 * ready. ApiRegistry wakes every queue when an API is registered.
 */
public class GPApiQueues {
	private static final GPApiQueues instance = new GPApiQueues();
	/**
	 * A single shared token object; the queues carry no data, only how many wake-ups are pending.
	 */
	private static final Object WAKE = new Object();
	
	/**
	 * Unbounded LinkedBlockingQueues, so offer always succeeds and never blocks the caller.
	 */
	final BlockingQueue<Object> loginQueue = new LinkedBlockingQueue<Object>();
	final BlockingQueue<Object> reLoginQueue = new LinkedBlockingQueue<Object>();
	final BlockingQueue<Object> buyQueue = new LinkedBlockingQueue<Object>();
	final BlockingQueue<Object> exitQueue = new LinkedBlockingQueue<Object>();
	final BlockingQueue<Object> innerEventQueue = new LinkedBlockingQueue<Object>();
	// Calls still owed: 0 buy, 1 exit, 3 login, 4 reLogin, 5 inner event
	final int[] permits = new int[6];
	
	private GPApiQueues() {
	}
	
	public static GPApiQueues getInstance() {
		return instance;
	}
	
	public synchronized void login(Context context, IGPUserObsv observer) {
		// Counted under the same lock as wakeAll, so any wakeAll that runs after this method
		// returns already includes this call.
		permits[3]++;
		new LoginThread(this, context, observer).start();
		// This call's own token lets its thread act at once when the API is already registered,
		// because in that case no further wakeAll would come.
		loginQueue.offer(WAKE);
	}
	
	public synchronized void reLogin(Context context, IGPUserObsv observer) {
		permits[4]++;
		new ReLoginThread(this, context, observer).start();
		reLoginQueue.offer(WAKE);
	}
	
	public synchronized void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
		permits[0]++;
		new BuyThread(this, payment, observer).start();
		buyQueue.offer(WAKE);
	}
	
	public synchronized void exit(IGPExitObsv observer) {
		permits[1]++;
		new ExitThread(this, observer).start();
		exitQueue.offer(WAKE);
	}
	
	public synchronized void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		permits[5]++;
		new InnerEventObserverThread(this, observer).start();
		innerEventQueue.offer(WAKE);
	}
	
	/**
	 * Wakes each waiting thread once: as many wake-ups in a queue as calls still owed on it.
	 */
	public synchronized void wakeAll() {
		// Adds permits[i] tokens to each queue; for example, two owed buy calls put two more
		// tokens into buyQueue.
		wake(buyQueue, permits[0]);
		wake(exitQueue, permits[1]);
		wake(loginQueue, permits[3]);
		wake(reLoginQueue, permits[4]);
		wake(innerEventQueue, permits[5]);
	}
	
	private void wake(BlockingQueue<Object> queue, int count) {
		for (int i = 0; i < count; i++) {
			queue.offer(WAKE);
		}
	}
	
	/**
	 * A queued call is taken off to reach the API.
	 */
	void consume() {
		// Only logs; it changes no count and takes no token.
		LogUtil.debug("GPApi", "consume");
	}
}
