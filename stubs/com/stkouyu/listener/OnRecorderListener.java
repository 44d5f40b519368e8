// Stand-in for the speech-evaluation SDK (com.stkouyu, a commercial SDK with no public artifact).
// Hears a recording and its evaluation: progress, end, and the score as JSON text.
package com.stkouyu.listener;

public interface OnRecorderListener {
    void onStart();

    void onTick(long totalTime, double volume);

    void onRecordEnd();

    void onPause();

    void onRecording(int duration, int volume);

    void onScore(String result);

    void onStartRecordFail(String error);
}
