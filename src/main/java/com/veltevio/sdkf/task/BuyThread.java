/*
 * Defers one buy call to a background thread until the buy API can take it, waking on each element
 * of manager.buyQueue and ending after a single forwarded call.
 */
package com.veltevio.sdkf.task;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdkf.core.ApiRegistry;
import com.veltevio.sdkf.util.LogUtil;

class BuyThread extends Thread {
	final GPApiQueues manager;
	final GPSDKGamePayment payment;
	final IGPPayObsv observer;
	
	BuyThread(GPApiQueues manager, GPSDKGamePayment payment, IGPPayObsv observer) {
		this.manager = manager;
		this.payment = payment;
		this.observer = observer;
	}
	
	@Override
	public void run() {
		super.run();
		// Wait on the queue until a permit is left and the API is ready
		while (true){
			LogUtil.debug("GPApi", "buy while");
			try {
				LogUtil.debug("GPApi", "wait block");
				// If take() throws, the check below still runs. If the check fails, the taken
				// element is dropped and the loop waits for the next one.
				manager.buyQueue.take();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		if (manager.permits[0] > 0 && ApiRegistry.getInstance().isReady("buy")){
    			manager.consume();
    			LogUtil.debug("GPApi", "isBuyReady");
    			manager.permits[0]--;
    			ApiRegistry.getInstance().getApi("buy").buy(payment, observer);
    			break;
    		}
		}
	}
}
