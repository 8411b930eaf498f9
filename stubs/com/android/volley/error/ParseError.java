// Stand-in for the Volley HTTP library's ParseError (com.android.volley.error); only the members this app calls.
package com.android.volley.error;

/** The server's reply could not be turned into the requested result. */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
