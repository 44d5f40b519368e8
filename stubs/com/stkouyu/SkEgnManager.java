// Stand-in for the speech-evaluation SDK's engine manager (com.stkouyu, a commercial SDK with no
// public artifact). The evaluation runs on the vendor's cloud, which this build cannot reach: the
// engine never starts (its type stays null and start-up reports failure), and an evaluation
// request fails before recording, so no score is ever given.
package com.stkouyu;

import android.content.Context;

import com.stkouyu.listener.OnInitEngineListener;
import com.stkouyu.listener.OnRecorderListener;
import com.stkouyu.setting.EngineSetting;
import com.stkouyu.setting.RecordSetting;

public class SkEgnManager {
    private static SkEgnManager instance;
    /** Type of the engine that has started; null while none has, which here is always. */
    private String currentEngineType;

    private SkEgnManager() {
    }

    public static synchronized SkEgnManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkEgnManager();
        }
        return instance;
    }

    public String getCurrentEngineType() {
        return currentEngineType;
    }

    /** Starts the cloud engine for the app key and user; the setting's listener hears the outcome. */
    public void initCloudEngine(String appKey, String secretKey, String userId, EngineSetting setting) {
        OnInitEngineListener listener = setting == null ? null : setting.getOnInitEngineListener();
        if (listener != null) {
            listener.onStartInitEngine();
            // Failure always follows the start notice here, and onInitEngineSuccess is never
            // called, unlike the SDK with its service reachable.
            listener.onInitEngineFailed("speech evaluation service not available");
        }
    }

    /** Evaluates an existing audio file; the listener hears the score or the failure. */
    public void existsAudioTrans(RecordSetting setting, OnRecorderListener listener) {
        // No engine ever starts (currentEngineType stays null), so every request fails.
        listener.onStartRecordFail("engine not initialized");
    }
}
