/*
 * Defers one reLogin call in the background. It wakes on each element of manager.reLoginQueue, and
 * when permit slot 4 is positive and "reLogin" is ready, it consumes, spends the permit and passes
 * context and observer on once before ending.
 */
package com.veltevio.sdkf.task;

import android.content.Context;

import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.util.LogUtil;

class ReLoginThread extends Thread{
	final GPApiQueues manager;
	final Context context;
	final IGPUserObsv observer;
	
	ReLoginThread(GPApiQueues manager, Context context, IGPUserObsv observer) {
		this.manager = manager;
		this.context = context;
		this.observer = observer;

	}
	@Override
	public void run() {
		super.run();
		// Wait on the queue until a permit is left and the API is ready
		while (true){
			LogUtil.debug("GPApi", "relogin while");
			try {
				LogUtil.debug("GPApi", "wait block");
				manager.reLoginQueue.take();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (manager.permits[4] > 0 && ApiRegistry.getInstance().isReady("reLogin")){
    			LogUtil.debug("GPApi", "isreLoginReady");
    			// consume() runs before the permit is decremented and the call is made, in the
    			// same order as the buy, exit and login threads.
    			manager.consume();
    			manager.permits[4]--;
    			ApiRegistry.getInstance().getApi("reLogin").reLogin(context, observer);
    			break;
    		}
		}
	}
}
