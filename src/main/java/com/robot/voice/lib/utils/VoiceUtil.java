/*
 * Takes or gives back transient audio focus for the music stream.
 */
package com.robot.voice.lib.utils;

import android.content.Context;
import android.media.AudioManager;

public class VoiceUtil {
    /**
     * mute 为 true 时占用音频焦点(别的应用静音), false 时交还。
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (mute) {
            // No listener is passed, so later focus changes are not reported back. The result is
            // true only when the request is granted, and the same holds for giving focus back.
            result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            result = am.abandonAudioFocus(null);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
