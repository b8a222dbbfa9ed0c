/*
 * Keeps one random UUID per app install in private shared preferences.
 */
package com.robot.voice.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机的 uuid: 第一次取时生成, 之后一直用同一个。
 */
public class UUIDGenerator {
    private static final String PREFS = "im_robot_lib";
    private static final String KEY_UUID = "uuid";

    /**
     * synchronized, so two first calls in one process cannot each create a different id. apply
     * writes in the background, but the next read sees the new value at once.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
