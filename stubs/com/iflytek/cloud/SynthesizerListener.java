// Stand-in for the iFlytek speech SDK's SynthesizerListener; only the members this app calls.
package com.iflytek.cloud;

import android.os.Bundle;

/** Progress of one speaking session. onCompleted gets null when it ended without error. */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onCompleted(SpeechError error);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
