// Stand-in for the iFlytek speech SDK's SpeechSynthesizer; only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A text-to-speech synthesizer that produces no sound: startSpeaking writes the text to the log
 * (android.util.Log.i, tag "SpeechSynthesizer", message = the text) and then, on the main thread,
 * reports the session as begun and completed without error. Each createSynthesizer call makes a
 * new synthesizer.
 */
public class SpeechSynthesizer {

    public static final String TAG = "SpeechSynthesizer";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final List<Runnable> pending = new ArrayList<Runnable>();

    private SpeechSynthesizer() {
    }

    /**
     * A new synthesizer. When listener is not null it is told onInit(0) on the main thread.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** Keeps a parameter (a null value removes it); always succeeds. */
    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        synchronized (parameters) {
            if (value == null) {
                parameters.remove(key);
            } else {
                parameters.put(key, value);
            }
        }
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
