/*
 * Places views over an activity as extra windows through its WindowManager; init must be called
 * first.
 */
package com.robot.voice.lib.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 把界面作为一个窗口盖在 Activity 之上。
 */
public class WindowHolder {
    private WindowManager windowManager;

    public void init(Activity activity) {
        windowManager = activity.getWindowManager();
    }

    /**
     * params 为 null 时全屏。已经加过的 view 重新加到最上面。
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        if (params == null) {
            // TYPE_APPLICATION ties the window to the activity, and TRANSLUCENT lets the game show
            // through any transparent parts.
            params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT);
        }
        if (view.getParent() != null) {
            // removeViewImmediate takes the view out synchronously, so adding it straight back
            // does not fail as already added. The re-added window goes on top.
            windowManager.removeViewImmediate(view);
        }
        windowManager.addView(view, params);
    }

    public void removeView(View view) {
        // The view must currently be in this window manager, or WindowManager throws.
        windowManager.removeView(view);
    }
}
