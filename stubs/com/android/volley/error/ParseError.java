// Stand-in for the Volley HTTP library's ParseError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server's reply could not be turned into the requested result. */
public class ParseError extends VolleyError {

    public ParseError() {
        super();
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
