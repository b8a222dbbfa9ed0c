/*
 * Defers one login call until the login API is ready. It wakes on each element of
 * manager.loginQueue, and when permit slot 3 is positive and "login" is ready, it consumes, spends
 * the permit and passes context and observer on once before the thread ends.
 */
package com.veltevio.sdkf.task;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.util.LogUtil;

class LoginThread extends Thread{
	final GPApiQueues manager;
	final Context context;
	final IGPUserObsv observer;
	
	LoginThread(GPApiQueues manager, Context context, IGPUserObsv observer) {
		this.manager = manager;
		this.context = context;
		this.observer = observer;

	}
	@Override
	public void run() {
		super.run();
		// Wait on the queue until a permit is left and the API is ready
		while (true){
			LogUtil.debug("GPApi", "login while");
			try {
				LogUtil.debug("GPApi", "wait block");
				// A failed take() falls through to the check, and elements taken while the check
				// fails are dropped.
				manager.loginQueue.take();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (manager.permits[3] > 0 && ApiRegistry.getInstance().isReady("login")){
    			LogUtil.debug("GPApi", "isLoginReady");
    			manager.consume();
    			manager.permits[3]--;
    			ApiRegistry.getInstance().getApi("login").login(context, observer);
    			break;
    		}
		}
	}
}
