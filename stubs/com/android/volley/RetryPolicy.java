// Stand-in for the Volley HTTP library's RetryPolicy (com.android.volley); only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Decides the timeout of each attempt and whether a failed attempt is sent again. */
public interface RetryPolicy {

    /** Timeout in milliseconds for the next attempt (used for both connect and read). */
    int getCurrentTimeout();

    /** Number of retries made so far. */
    int getCurrentRetryCount();

    /**
     * Prepares the next attempt after {@code error}.
     *
     * @throws VolleyError {@code error} itself when no attempt remains
     */
    void retry(VolleyError error) throws VolleyError;
}
