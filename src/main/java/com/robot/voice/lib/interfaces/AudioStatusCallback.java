/*
 * Callback through which a recording reports its status code, recognized text and file address.
 */
package com.robot.voice.lib.interfaces;

/**
 * 录音状态: 状态码, 识别的文字, 语音文件地址。
 */
public interface AudioStatusCallback {
    void onStatus(int errCode, String msg, String url);
}
