/*
 * Waits in the background to install an inner-event observer. It wakes on each element of
 * manager.innerEventQueue, and once permit slot 5 is positive and "setSDKInnerEventObserver" is
 * ready, it spends the permit and registers the observer once.
 */
package com.veltevio.sdkf.task;

import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.util.LogUtil;

class InnerEventObserverThread extends Thread{
	final GPApiQueues manager;
	final IGPSDKInnerEventObserver observer;
	
	InnerEventObserverThread(GPApiQueues manager, IGPSDKInnerEventObserver event) {
		this.manager = manager;
		this.observer = event;
	}
	
	@Override
	public void run() {
		super.run();
		// Wait on the queue until a permit is left and the API is ready
		while (true){
			LogUtil.debug("GPApi", "setSDKInnerEventObserver while");
			try {
				LogUtil.debug("GPApi", "wait block");
				manager.innerEventQueue.take();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		// Unlike the buy, exit, login and reLogin threads, this path does not call
    		// manager.consume() before forwarding.
    		if (manager.permits[5] > 0 && ApiRegistry.getInstance().isReady("setSDKInnerEventObserver")){
    			LogUtil.debug("GPApi","setSDKInnerEventObserver ready");
    			manager.permits[5]--;
    			ApiRegistry.getInstance().getApi("setSDKInnerEventObserver").setSDKInnerEventObserver(observer);
    			break;
    		}
		}

	}
}
