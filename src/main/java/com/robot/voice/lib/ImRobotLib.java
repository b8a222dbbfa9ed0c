/*
 * Process-wide holder that serves the voice SDK's app id and context to the robot library. A
 * context set on it directly takes precedence.
 */
package com.robot.voice.lib;

import android.content.Context;

import com.yunva.im.sdk.lib.YvLoginInit;

/**
 * 机器人语音库的全局对象: 应用id和上下文, 起初都取自语音SDK启动时给的(YvLoginInit)。
 */
public class ImRobotLib {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object.
     */
    private static volatile ImRobotLib instance = null; //单例
    private Context mContext;

    public static ImRobotLib getInstance() {
        if (instance == null) {
            synchronized (ImRobotLib.class) {
                if (instance == null) {
                    instance = new ImRobotLib();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        // Read from YvLoginInit on every call, so later changes there show up here.
        return YvLoginInit.appId;
    }

    /**
     * 没有设过上下文时用语音SDK的。
     */
    public Context getmContext() {
        return mContext != null ? mContext : YvLoginInit.context;
    }

    public void setmContext(Context context) {
        // Passing null brings back the fallback to the SDK's context.
        mContext = context;
    }
}
