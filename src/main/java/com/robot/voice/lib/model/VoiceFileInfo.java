/*
 * Mutable holder for a recording's result; backText stays null until something sets it.
 */
package com.robot.voice.lib.model;

/**
 * 录音文件信息, 带识别回来的文字。
 */
public class VoiceFileInfo {
    private String backText;

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }
}
