// Stand-in for the Volley HTTP library's NetworkResponse (com.android.volley); only the members this app calls.
package com.android.volley;

import java.util.Map;

/** A raw reply from the server: status, body bytes and headers. */
public class NetworkResponse {

    /** HTTP status code. */
    public final int statusCode;

    /** Body bytes (never null when built by RequestQueue; empty when the reply had no body). */
    public final byte[] data;

    /** Response headers; RequestQueue fills a case-insensitive map holding the first value of each header. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
