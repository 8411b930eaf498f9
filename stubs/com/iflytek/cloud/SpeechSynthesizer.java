// Stand-in for the iFlytek speech SDK's SpeechSynthesizer; only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A text-to-speech synthesizer that produces no sound: startSpeaking writes the text to the log
 * (android.util.Log.i, tag "SpeechSynthesizer", message = the text) and then, on the main thread,
 * reports the session as begun and completed without error. Each createSynthesizer call makes a
 * new synthesizer.
 */
public class SpeechSynthesizer {

    public static final String TAG = "SpeechSynthesizer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<Runnable>();

    private SpeechSynthesizer() {
    }

    /** A new synthesizer, ready at once. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    /** Takes a voice parameter; a synthesizer that makes no sound has no use for it. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /**
     * Logs text, then posts to the main Looper one task that calls listener.onSpeakBegin() and
     * then listener.onCompleted(null). Returns 0 (success).
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        Log.i(TAG, text == null ? "" : text);
        if (listener == null) {
            return 0;
        }
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(this);
                }
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        };
        synchronized (pending) {
            pending.add(delivery);
        }
        mainHandler.post(delivery);
        return 0;
    }

    /** Drops every session of this synthesizer whose callbacks have not been delivered yet. */
    public void stopSpeaking() {
        synchronized (pending) {
            for (Runnable r : pending) {
                mainHandler.removeCallbacks(r);
            }
            pending.clear();
        }
    }
}
