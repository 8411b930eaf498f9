// Stand-in for the Volley HTTP library's Response (com.android.volley); only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Outcome of parsing a reply: either a result (with cache metadata) or an error. */
public class Response<T> {

    /** Receives a failed request's error on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** The parsed result, or null for an error. */
    public final T result;

    /** Cache metadata of the reply, or null. */
    public final Cache.Entry cacheEntry;

    /** The error, or null for a success. */
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
