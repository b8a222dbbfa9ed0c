/*
 * Mutable holder passed through a recording, so the recognized text can be read back afterwards.
 */
package com.robot.voice.lib.model;

/**
 * 录音参数, 识别出的文字也放在这里。
 */
public class RecordParam {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
