/*
 * Callbacks for one voice recording: error, start, volume updates, finish and upload. Each carries
 * the parameters or the file info of that recording.
 */
package com.robot.voice.lib.interfaces;

import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.VoiceFileInfo;

/**
 * 录音回调
 */
public interface RecordCallback {
    /**
     * 录音出错: 错误码和错误信息
     */
    void startVoiceRecord(int errorCode, String errorInfo, RecordParam recordParam);

    void onRecordVoiceStart(RecordParam recordParam);

    void onRecordVoiceVolume(int voiceTime, float value);

    void onRecordVoiceFinish(VoiceFileInfo voiceFileInfo);

    void onCallUpload(VoiceFileInfo voiceFileInfo);
}
