// Stand-in for the Volley HTTP library's VolleyLog (com.android.volley); only the members this app calls.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

/** Logging helper. */
public class VolleyLog {

    public static final String TAG = "Volley";

    private VolleyLog() {
    }

    /** Logs a "should never happen" message at error level (Log.e, so it never throws under tests). */
    public static void wtf(String format, Object... args) {
        String message;
        try {
            message = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.e(TAG, message);
    }
}
