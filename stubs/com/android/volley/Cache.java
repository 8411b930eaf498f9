// Stand-in for the Volley HTTP library's Cache (com.android.volley); only the members this app calls.
package com.android.volley;

import java.util.Map;

/** Holder for {@link Entry}; this stand-in keeps no cache of its own. */
public interface Cache {

    /** Cache metadata of one response, as filled by HttpHeaderParser.parseCacheHeaders. */
    class Entry {
        /** The response body. */
        public byte[] data;

        /** The ETag header, or null. */
        public String etag;

        /** The Date header in epoch milliseconds, or 0 when absent or unreadable. */
        public long serverDate;

        /** Epoch milliseconds until which the entry is fresh (0: not cacheable). */
        public long ttl;

        /** Epoch milliseconds until which the entry needs no refresh (0: not cacheable). */
        public long softTtl;

        /** The response headers. */
        public Map<String, String> responseHeaders;
    }
}
