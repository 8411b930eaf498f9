// Stand-in for the Volley HTTP library's AuthFailureError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the request's credentials (HTTP 401 or 403), or the request could not supply them. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
