// Stand-in for the Volley HTTP library's Volley factory (com.android.volley.toolbox); only the members this app calls.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Builds request queues. */
public class Volley {

    private Volley() {
    }

    /** A new, started queue (the context is not kept; this stand-in has no disk cache). */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }
}
