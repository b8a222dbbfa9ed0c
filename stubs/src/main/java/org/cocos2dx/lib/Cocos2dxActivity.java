package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Cocos2d-x engine's activity, the other engine the robot library can sit in.
 * This game runs in Unity, so no instance is ever created and getContext() gives null.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike Cocos2d-x's, no engine or GL view starts.
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
