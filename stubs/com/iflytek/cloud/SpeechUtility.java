// Stand-in for the iFlytek speech SDK's SpeechUtility; only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;

/** Registers the app with the (absent) speech service. This stand-in connects to nothing. */
public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
