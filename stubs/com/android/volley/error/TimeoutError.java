// Stand-in for the Volley HTTP library's TimeoutError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

/** The connection or the read timed out (after the retry policy gave up). */
public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
