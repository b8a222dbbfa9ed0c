/*
 * Extends the wrapper application and, after its setup, initialises the imported IM login library.
 */
package com.cyvodex.game.xianjian;

import com.soltaza.wrapper.imp.HJApplication;
import com.yunva.im.sdk.lib.YvLoginInit;

public class GameApplication extends HJApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		YvLoginInit.initApplicationOnCreate(this,"YOUR_YUNVA_APP_ID");
	}
	
}
