// Stand-in for the Volley HTTP library's NetworkError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

/** The exchange with the server failed at the network level. */
public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
