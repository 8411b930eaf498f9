// Stand-in for the Volley HTTP library's NetworkError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The exchange with the server failed at the network level. */
public class NetworkError extends VolleyError {

    public NetworkError() {
        super();
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
