// Stand-in for the Volley HTTP library's NoConnectionError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

/** No connection to the server could be made (refused, unknown host, or I/O failure before any reply). */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
