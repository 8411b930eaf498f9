// Stand-in for the Volley HTTP library's HttpHeaderParser (com.android.volley.toolbox); only the members this app calls.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** Reads charset and cache metadata from response headers. */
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

    /**
     * Cache metadata of the response: its body, headers, ETag and Date (when present), and
     * freshness from Cache-Control max-age or Expires (0 when the reply is not cacheable).
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        long now = System.currentTimeMillis();

        long serverDate = parseDate(header(headers, "Date"));
        long expires = parseDate(header(headers, "Expires"));
        String cacheControl = header(headers, "Cache-Control");

        boolean hasMaxAge = false;
        boolean noCache = false;
        long maxAgeSeconds = 0;
        if (cacheControl != null) {
            String[] tokens = cacheControl.split(",");
            for (String raw : tokens) {
                String token = raw.trim().toLowerCase(Locale.US);
                if (token.equals("no-cache") || token.equals("no-store")) {
                    noCache = true;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAgeSeconds = Long.parseLong(token.substring("max-age=".length()).trim());
                        hasMaxAge = true;
                    } catch (NumberFormatException ignored) {
                        // unreadable max-age: ignore it
                    }
                }
            }
        }

        long ttl = 0;
        if (!noCache) {
            if (hasMaxAge) {
                ttl = now + maxAgeSeconds * 1000L;
            } else if (serverDate > 0 && expires >= serverDate) {
                ttl = now + (expires - serverDate);
            }
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = header(headers, "ETag");
        entry.serverDate = serverDate;
        entry.ttl = ttl;
        entry.softTtl = ttl;
        entry.responseHeaders = headers;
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

    /** An RFC 1123 date in epoch milliseconds, or 0 when absent or unreadable. */
    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date date = format.parse(value.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
