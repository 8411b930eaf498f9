// Stand-in for the iFlytek speech SDK's SpeechUtility; only the members this app calls.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Registers the app with the (absent) speech service. This stand-in connects to nothing; it keeps
 * the parameters it was given and the latest utility.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context == null ? null : context.getApplicationContext();
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }
}
