/*
 * A VolleyError subtype that either wraps the server's NetworkResponse or carries none, so
 * handlers can tell it apart by type.
 */
package com.melvelin.box.http;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;

public class ClientError extends VolleyError {

    public ClientError(NetworkResponse response) {
        super(response);
    }

    public ClientError() {
        super();
    }
}
