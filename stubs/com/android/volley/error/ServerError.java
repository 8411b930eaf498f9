// Stand-in for the Volley HTTP library's ServerError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered with a non-2xx status other than 401/403. */
public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
