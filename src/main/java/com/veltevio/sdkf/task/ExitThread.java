/*
 * Defers one exit call to a background thread. It wakes on each element of manager.exitQueue and
 * forwards the observer once, when exit permit slot 1 is positive and the registry reports "exit"
 * ready.
 */
package com.veltevio.sdkf.task;

import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.util.LogUtil;

class ExitThread extends Thread{
	final GPApiQueues manager;
	final IGPExitObsv observer;
	
	ExitThread(GPApiQueues manager, IGPExitObsv observer) {
		this.manager = manager;
		this.observer = observer;
	}
	
	@Override
	public void run() {
		super.run();
		// Wait on the queue until a permit is left and the API is ready
		while (true){
			LogUtil.debug("GPApi", "exit while");
			try {
				LogUtil.debug("GPApi", "wait block");
				// A failed take() still falls through to the check, and an element taken while the
				// check fails is dropped.
				manager.exitQueue.take();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (manager.permits[1] > 0 && ApiRegistry.getInstance().isReady("exit")){
    			manager.consume();
    			LogUtil.debug("GPApi", "isExitReady");
    			manager.permits[1]--;
    			ApiRegistry.getInstance().getApi("exit").exit(observer);
    			break;
    		}
		}
	}
}
