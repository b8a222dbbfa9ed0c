/*
 * Reads this app's version name from the package manager.
 */
package com.robot.voice.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionTools {
    /**
     * 应用的版本名, 取不到时为空串
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName can itself be null when the package declares none; only a failed lookup
            // gives the empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("getAppVersion", e);
            return "";
        }
    }
}
