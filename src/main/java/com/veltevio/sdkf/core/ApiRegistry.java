/*
 * Maps names to IGPApi implementations in one eagerly created instance, and every map access is
 * synchronized on it. Registering an API triggers GPApiQueues.wakeAll, so calls queued before that
 * API existed get a chance to go ahead.
 */
package com.veltevio.sdkf.core;

import java.util.HashMap;
import java.util.Map;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.task.GPApiQueues;
import com.veltevio.sdkf.util.LogUtil;

/**
 * The APIs by name ("login", "reLogin", "buy", "exit", "setSDKInnerEventObserver"), registered by
 * the library's caller. A name is ready once an API is registered under it.
 */
public class ApiRegistry {
	private static final ApiRegistry instance = new ApiRegistry();
	private final Map<String, IGPApi> apis = new HashMap<String, IGPApi>();
	
	public static ApiRegistry getInstance() {
		return instance;
	}
	
	public synchronized boolean isReady(String name) {
		// A name registered with null counts as not ready, just like a name that was never
		// registered.
		return apis.get(name) != null;
	}
	
	public synchronized IGPApi getApi(String name) {
		return apis.get(name);
	}
	
	/**
	 * Registers the API under a name (null takes it away again) and wakes every queue.
	 */
	public void register(String name, IGPApi api) {
		synchronized (this) {
			apis.put(name, api);
		}
		LogUtil.debug("GPApi", "register " + name);
		// Called after leaving the synchronized block, so the registry lock is not held while
		// wakeAll takes the GPApiQueues lock.
		GPApiQueues.getInstance().wakeAll();
	}
}
