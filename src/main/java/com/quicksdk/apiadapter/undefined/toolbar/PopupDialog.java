/*
 * Builds one AlertDialog in the constructor and reuses it for every show. Each of its three
 * buttons is bound to an option constant and a message. A press forwards that pair to whatever
 * callback is set at that moment.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The toolbar's small dialog: exit, log out or hide. The choice goes to the callback with its
 * option and a message.
 */
public class PopupDialog {
    /**
     * These values are passed as type to onSelect. The positive, neutral and negative buttons map
     * to exit, log out and hide.
     */
    public static final int OPTION_EXIT = 1;
    public static final int OPTION_LOGOUT = 2;
    public static final int OPTION_HIDE = 3;

    public interface PopupDialogCallback {
        void onSelect(int type, String msg);
    }

    private final AlertDialog dialog;
    private PopupDialogCallback callback;

    public PopupDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("悬浮窗")
                .setPositiveButton("退出游戏", option(OPTION_EXIT, "退出游戏"))
                .setNeutralButton("注销", option(OPTION_LOGOUT, "已注销"))
                .setNegativeButton("隐藏", option(OPTION_HIDE, "隐藏悬浮窗"))
                .create();
    }

    /**
     * The listener reads the callback field when a button is pressed, not when the listener is
     * built. So setCallback may run after the constructor, but it must run before any button is
     * pressed.
     */
    private DialogInterface.OnClickListener option(final int type, final String msg) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.onSelect(type, msg);
            }
        };
    }

    public void setCallback(PopupDialogCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // AlertDialog buttons close the dialog after their listener runs, so every choice also
        // hides it.
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
