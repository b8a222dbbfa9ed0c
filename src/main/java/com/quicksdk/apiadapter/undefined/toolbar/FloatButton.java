/*
 * A Button styled as the floating toolbar button: white text on dark grey at alpha 200 of 255, so
 * the game shows through slightly.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;

/**
 * The floating button of the toolbar: a word on a plain solid background. FloatToolBar handles
 * its touches and clicks.
 */
public class FloatButton extends Button {

    public FloatButton(Activity activity) {
        super(activity);
        setText("菜单");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(200, 60, 60, 60));
    }
}
