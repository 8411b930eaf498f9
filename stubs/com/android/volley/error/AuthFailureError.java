// Stand-in for the Volley HTTP library's AuthFailureError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the request's credentials (HTTP 401 or 403), or the request could not supply them. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
        super();
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Throwable cause) {
        super(message, cause);
    }
}
