/*
 * Keeps one draggable floating button in an overlay window above the app. The static create call
 * builds it once, and show and hide then add or remove it. Dragging moves the overlay by rewriting
 * the shared layoutParams and pushing them to the WindowManager. A tap opens a popup dialog, and
 * the chosen option hides the overlay and may start the exit or login flow on QuickSDKAdapterImpl.
 * The static calls do nothing while no instance exists, so create must run before show, hide or
 * the dialog can have any effect.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quicksdk.apiadapter.undefined.QuickSDKAdapterImpl;

public final class FloatToolBar {
    /**
     * The one shared toolbar. It is set by create and cleared by destroy, so a second create while
     * it is set keeps the first Activity.
     */
    private static FloatToolBar instance = null;
    private final String tag = "quicksdk ToolBar";
    Activity activity;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    LinearLayout floatLayout;
    PopupDialog dialog;
    /**
     * True while floatLayout is attached to the window manager. hideView and showView check it, so
     * removeView only runs on an attached view and addView never runs twice.
     */
    private boolean shown = false;

    private FloatToolBar(Activity activity) {
        this.activity = activity;
    }


    /**
     * Only the first call builds the view, and later calls are ignored until destroy. The view is
     * built but not attached until show is called.
     */
    public static void create(Activity activity) {
        if (instance == null) {
            instance = new FloatToolBar(activity);
            instance.initView();
        }
    }

    public static void hide() {
        if (instance != null) {
            instance.hideView();
        }
    }

    public static void show() {
        if (instance != null) {
            instance.showView();
        }
    }

    /**
     * Hides before dropping the instance, because afterwards nothing could reach the attached
     * window to remove it.
     */
    public static void destroy() {
        hide();
        instance = null;
    }

    /**
     * Raw touch position from the latest event, written on every touch. The Y value is shifted up
     * by 25 pixels before use.
     */
    float rawX;
    float touchOffsetY;

    private void initView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY, and older releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the app window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchored top-left, so x and y are pixel offsets from the screen corner, the same frame
        // as the raw coordinates used while dragging.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        floatLayout = new LinearLayout(activity);
        // 设置浮动窗口的参数
        LinearLayout.LayoutParams mainLayoutLp = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        floatLayout.setLayoutParams(mainLayoutLp);
        floatLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button mFloatView = new FloatButton(activity);
        floatLayout.addView(mFloatView);
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                touchOffsetY = event.getRawY() - 25;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Where the finger landed inside the button, kept for the whole drag.
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    // The window position is the raw point minus the grip point, so the button
                    // stays under the finger. Example: down at local (10, 20), then moved to raw
                    // (300, 525), makes touchOffsetY 500, so x = 290 and y = 480.
                    case MotionEvent.ACTION_MOVE:
                        // 更新浮动窗口位置参数
                        layoutParams.x = (int) (rawX - downX);
                        layoutParams.y = (int) (touchOffsetY - downY);
                        windowManager.updateViewLayout(floatLayout, layoutParams); // 刷新显示

                        break;
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        break;
                }
                return false; // 此处必须返回false，否则OnClickListener获取不到监听
            }
        });


        // Runs on a tap, because the touch listener does not consume the event.
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }


    /**
     * The dialog and its callback are made once and reused. A new dialog is shown at once, and a
     * reused one is shown again only if it is not already visible.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new PopupDialog(activity);
            dialog.setCallback(new PopupDialog.PopupDialogCallback() {
                @Override
                public void onSelect(int type, String msg) {

                    switch (type) {
                        case PopupDialog.OPTION_EXIT:
                            // Hides the overlay, then opens the game exit screen when the adapter
                            // reports game expansion enabled, and otherwise opens login.
                            hideView();

                            if (QuickSDKAdapterImpl.getInstance().isGameExpandEnabled()) {
                                QuickSDKAdapterImpl.getInstance().openGameExit(activity);
                            } else {
                                QuickSDKAdapterImpl.getInstance().openLogin(activity);
                            }
                            break;
                        case PopupDialog.OPTION_LOGOUT:
                            showMessage(msg);
                            hideView();
                            QuickSDKAdapterImpl.getInstance().toastMSG("努力返回登录界面", activity);
                            // Login opens one second after the toast. A no-argument Handler uses
                            // the looper of the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    QuickSDKAdapterImpl.getInstance().openLogin(activity);
                                }
                            }, 1000);

                            break;
                        case PopupDialog.OPTION_HIDE:
                            hideView();
                            break;
                    }
                    Log.d(tag, msg);
                }
            });
            dialog.show();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void hideView() {
        if (shown) {
            windowManager.removeView(floatLayout);
            shown = false;
        }
    }

    private void showView() {
        if (!shown) {
            windowManager.addView(floatLayout, layoutParams);
            shown = true;
        }
    }

    /**
     * Posts to the UI thread so the toast can be raised from any thread.
     */
    private void showMessage(final String s) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
