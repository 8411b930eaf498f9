// Stand-in for the Volley HTTP library's Cache (com.android.volley); only the members this app calls.
package com.android.volley;

import java.util.Map;

/** Holder for {@link Entry}; this stand-in keeps no cache of its own. */
public interface Cache {

    /** Body and headers of one response, as filled by HttpHeaderParser.parseCacheHeaders. */
    class Entry {
        /** The response body. */
        public byte[] data;

        /** The response headers. */
        public Map<String, String> responseHeaders;
    }
}
