/*
 * Bridges a speech recorder to RecordCallback listeners, posting every listener call to the main
 * thread. startVoiceRecord sets the audio-focus mute through VoiceUtil, starts recording through
 * RecFormc, reports the start and installs a status callback for this recording. Recognition
 * results enter through ChatRobotRecordCallBack, which publishes them as a STATUS_ASR MessageEvent
 * on the shared MessageEventSource. Because the constructor registered this object for that id,
 * handleMessageEvent receives the text and passes it to the status callback, which records it and
 * reports finish. stopVoiceRecord calls RecFormc.StopRobotRecord and turns the mute back off.
 */
package com.robot.voice.lib.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.robot.voice.lib.RecFormc;
import com.robot.voice.lib.interfaces.AudioStatusCallback;
import com.robot.voice.lib.interfaces.MessageEventListener;
import com.robot.voice.lib.interfaces.RecordCallback;
import com.robot.voice.lib.model.MessageEvent;
import com.robot.voice.lib.model.RecordParam;
import com.robot.voice.lib.model.RespInfo;
import com.robot.voice.lib.model.VoiceFileInfo;
import com.robot.voice.lib.robotchart.RobotChartUiManager;
import com.robot.voice.lib.utils.VoiceUtil;
import com.yunva.im.sdk.lib.YvLoginInit;

public class VoiceRecordUploadImpl implements MessageEventListener {

    private static final int SEND_VOICE_ONLY = 0;
    private static final int SEND_VOICE_TEXT_RETURN_URL = 1;
    private static final int SEND_VOICE_TEXT = 2;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioStatusCallback audioStatusCallback;

    private int Authpath = 0;
    /**
     * Status codes passed to AudioStatusCallback.onStatus. STATUS_ASR is also the event id
     * registered with MessageEventSource.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_FINISH = 1;
    public static final int STATUS_START_ERROR = 2;
    public static final int STATUS_ASR = 10086;
    private int send_type = SEND_VOICE_TEXT_RETURN_URL;

    /**
     * Registers with the process-wide MessageEventSource so that STATUS_ASR events published there
     * reach handleMessageEvent.
     */
    public VoiceRecordUploadImpl() {
        MessageEventSource.getSingleton().addLinstener(STATUS_ASR, this);

    }


    /**
     * A JSON object with ext and tag fields, which startVoiceRecord passes as the filepath
     * argument of RecFormc.StartRobotRecord.
     */
    private String EXT_STR = "{\"ext\":\"/data/user/0/com.example.simpleimsdkdemo/cache/im_sdk.amr\",\"tag\":\"WebActivity\"}";


    /**
     * 录音回调
     */

    private RecordCallback mRecordCallback;


    /**
     * Reports a failure through the callback's startVoiceRecord method on the main thread, and
     * skips a null callback.
     */
    private void callBackError(final int errorCode, final String errorInfo, final RecordParam recordParam, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.startVoiceRecord(errorCode, errorInfo, recordParam);
                }
            }
        });
    }


    /**
     * 回调录音开始
     */
    final void callRecordBackStart(final RecordParam recordParam, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.onRecordVoiceStart(recordParam);
                }
            }
        });
    }

    /**
     * 回调音量大小
     */
    private void callbackVolume(final int voiceTime, final float value, final RecordCallback playCallback) {
        // Forwards elapsed time and level on the main thread. The parameter is a RecordCallback,
        // and a null one is skipped.
        mainHandler.post(new Runnable() {
            public void run() {
                if (playCallback != null) {
                    playCallback.onRecordVoiceVolume(voiceTime, value);
                }
            }
        });
    }

    /**
     * 回调录音结束
     */
    final void callBackRecordFinish(final VoiceFileInfo voiceFileInfo, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.onRecordVoiceFinish(voiceFileInfo);
                }
            }
        });
    }

    /**
     * Follows the same pattern as callBackRecordFinish but calls onCallUpload instead of
     * onRecordVoiceFinish.
     */
    private void mCallBackRecordFinish(final VoiceFileInfo voiceFileInfo, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordCallback != null) {
                    recordCallback.onCallUpload(voiceFileInfo);
                }
            }
        });
    }


    /**
     * szWord is decoded whole with the platform default charset. A nonzero nCode replaces it with
     * a fixed error text, so listeners still receive a result.
     */
    void ChatRobotRecordCallBack(final int nCode, final byte[] szWord, int nWordsize, final byte[] szRecordId, int nRecordIdsize) {
        try {
            RespInfo info = new RespInfo();
            info.setResultBody(nCode == 0 ? new String(szWord) : "识别识别，请检查底层");
            MessageEvent event = new MessageEvent(STATUS_ASR, info);
            MessageEventSource.getSingleton().notifyMessageEvent(event);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessageEvent(MessageEvent event) {
        try {
            RespInfo msg = event.getMessage();
            // The body is cast to String. A different type, or no status callback yet because
            // startVoiceRecord has not run, throws, and the exception is only logged.
            String returnValue = (String) msg.getResultBody();
            // The third argument is fixed text, not a URL.
            audioStatusCallback.onStatus(STATUS_FINISH, returnValue, "url c not creat");
        } catch (Exception e) {
            Log.i("ContentValues", "handleMessageEvent: " + e.toString());
        }
    }


    public boolean isRecording() {
        return true;

    }


    //打开机器人界面
    public int openRobot() {
        // Opens the robot view on the main thread and returns 0 at once, so goRobotView's -1 and
        // -2 codes never reach the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RobotChartUiManager.getInstance().goRobotView();
                } catch (Exception e) {
                    Log.i("ContentValues", "openRobot: 打开机器人界面失败" + e.toString());
                }
            }
        });


        return 0;
    }

    void setAudioStatusCallback(AudioStatusCallback l) {
        audioStatusCallback = l;
    }

    public void startAudioRecord(String filepath) {
        RecFormc.StartRobotRecord(filepath);
    }


    public void startVoiceRecord(final RecordParam recordParam, final RecordCallback recordCallback) {
        VoiceUtil.muteAudioFocus(YvLoginInit.context, true);

        startAudioRecord(EXT_STR);
        // The start is reported here right away, and again if STATUS_START arrives later.
        callRecordBackStart(recordParam, recordCallback);
        mRecordCallback = recordCallback;
        Log.i("ContentValues", "startVoiceRecord: ");
        // One VoiceFileInfo per recording, shared with the status callback below, which fills in
        // its text when recognition finishes.
        final VoiceFileInfo voiceFileInfo = new VoiceFileInfo();
        setAudioStatusCallback(new AudioStatusCallback() {
            @Override
            public void onStatus(int errCode, String msg, String url) {
                switch (errCode) {
                    case STATUS_START:
                        callRecordBackStart(recordParam, recordCallback);
                        break;
                    // The recognized text goes into both the caller's RecordParam and the file
                    // info before finish is reported.
                    case STATUS_FINISH:
                        recordParam.setText(msg);
                        voiceFileInfo.setBackText(msg);
                        callBackRecordFinish(voiceFileInfo, recordCallback);
                        break;
                    // A start failure is reported with error code 1.
                    case STATUS_START_ERROR:
                        callBackError(1, "录音启动失败,请检查录音权限", recordParam, recordCallback);
                }

            }
        });
    }

    /**
     * 停止录音
     */
    public void stopVoiceRecord() {
        RecFormc.StopRobotRecord();
        VoiceUtil.muteAudioFocus(YvLoginInit.context, false);
    }
}
