package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view (the Unity engine is not part of this project).
 * It is a plain FrameLayout; UnitySendMessage prints each message so that a run can read
 * what the Java side told the game.
 */
public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String message) {
		// Only prints here, while Unity calls the named GameObject's method.
		System.out.println("UnitySendMessage " + object + " " + method + " " + message);
	}
}
