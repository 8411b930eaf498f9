// Stand-in for the Volley HTTP library's HttpHeaderParser (com.android.volley.toolbox); only the members this app calls.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

/** Reads the charset and the body and headers of a response. */
public class HttpHeaderParser {

    /** Charset used when Content-Type names none. */
    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    private HttpHeaderParser() {
    }

    /**
     * The {@code charset=} parameter of the Content-Type header (header name matched in any
     * case), or "ISO-8859-1" when there is none.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String param = params[i].trim();
                int eq = param.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                if (param.substring(0, eq).trim().equalsIgnoreCase("charset")) {
                    String value = param.substring(eq + 1).trim();
                    if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                        value = value.substring(1, value.length() - 1).trim();
                    }
                    if (value.length() > 0) {
                        return value;
                    }
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /** The response's body and headers, as Response.success takes them. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** Header value by name in any case, whether or not the map itself ignores case. */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        String value = headers.get(name);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }
}
