// Stand-in for the speech-evaluation SDK (com.stkouyu, a commercial SDK with no public artifact).
// Hears how starting the evaluation engine goes.
package com.stkouyu.listener;

public interface OnInitEngineListener {
    void onStartInitEngine();

    void onInitEngineSuccess();

    void onInitEngineFailed(String errorInfo);
}
