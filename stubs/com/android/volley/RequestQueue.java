// Stand-in for the Volley HTTP library's RequestQueue (com.android.volley); only the members this app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.NetworkError;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.ServerError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests with HttpURLConnection on a small pool of daemon worker threads and delivers
 * each outcome on the main thread.
 */
public class RequestQueue {

    private static final String TAG = "Volley";
    private static final int THREAD_POOL_SIZE = 4;

    /** Requests added and not yet finished (pending, running or awaiting delivery). */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private ExecutorService mExecutor;

    /**
     * Takes no cache or network, unlike Volley's RequestQueue, whose constructors require both, so
     * nothing here is ever read from or written to a response cache.
     */
    public RequestQueue() {
    }

    /** Starts the worker pool (idempotent). */
    public synchronized void start() {
        // A second call is a no-op, whereas Volley's start() stops any running dispatchers and
        // starts new ones.
        if (mExecutor != null) {
            return;
        }
        final AtomicInteger count = new AtomicInteger();
        // Requests run in plain FIFO order on this shared pool, while Volley orders them by
        // priority and then by sequence number.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE,
                30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "Volley-Network-" + count.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    }
                });
        // Idle workers die after 30 s so an unused queue keeps no threads.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    /** Queues the request; it is sent on a worker thread. Returns the request. */
    public <T> Request<T> add(final Request<T> request) {
        ExecutorService executor;
        synchronized (this) {
            // Starts the pool on first use, whereas in Volley a request added before start() waits
            // until start() is called.
            if (mExecutor == null) {
                start();
            }
            executor = mExecutor;
        }
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    /** Cancels every pending or running request whose tag equals {@code tag}. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        List<Request<?>> snapshot;
        synchronized (mCurrentRequests) {
            snapshot = new ArrayList<Request<?>>(mCurrentRequests);
        }
        for (Request<?> request : snapshot) {
            // Matches by equals() as well as identity, unlike Volley, which cancels only requests
            // whose tag is the same object.
            if (tag == request.getTag() || tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    /** Worker-thread part: send, parse, then post the outcome to the main thread. */
    private <T> void process(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = performRequest(request);
            if (request.isCanceled()) {
                finish(request);
                return;
            }
            response = request.parseNetworkResponse(networkResponse);
            if (response == null) {
                response = Response.error(new VolleyError("parseNetworkResponse returned null"));
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            Log.e(TAG, "Unhandled exception while processing " + request.getUrl(), e);
            response = Response.error(new VolleyError(e));
        }
        final Response<T> outcome = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (request.isCanceled()) {
                        return;
                    }
                    if (outcome.isSuccess()) {
                        request.deliverResponse(outcome.result);
                    } else {
                        request.deliverError(outcome.error);
                    }
                } finally {
                    finish(request);
                }
            }
        });
    }

    /** Sends the request, retrying timeouts as its retry policy allows. */
    private NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            RetryPolicy policy = request.getRetryPolicy();
            HttpURLConnection connection = null;
            NetworkResponse networkResponse = null;
            int statusCode = -1;
            try {
                int timeoutMs = policy == null ? 2500 : policy.getCurrentTimeout();
                URL url = new URL(request.getUrl());
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
                connection.setUseCaches(false);
                connection.setDoInput(true);

                Map<String, String> headers = request.getHeaders();
                boolean hasContentType = false;
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getKey() == null || header.getValue() == null) {
                            continue;
                        }
                        if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                            hasContentType = true;
                        }
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                byte[] body = null;
                if (request.getMethod() == Request.Method.POST) {
                    connection.setRequestMethod("POST");
                    body = request.getBody();
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    if (!hasContentType) {
                        connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    }
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                        out.flush();
                    } finally {
                        out.close();
                    }
                }

                statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                Map<String, String> responseHeaders = readHeaders(connection);
                InputStream in = statusCode >= 400 ? connection.getErrorStream() : safeInputStream(connection);
                byte[] data = readFully(in);
                networkResponse = new NetworkResponse(statusCode, data, responseHeaders);

                if (statusCode < 200 || statusCode > 299) {
                    // 401 and 403 fail at once here, while Volley's BasicNetwork passes them to
                    // the retry policy before giving up.
                    if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                            || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        throw new AuthFailureError(networkResponse);
                    }
                    throw new ServerError(networkResponse);
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                TimeoutError timeout = new TimeoutError(e);
                if (policy == null) {
                    throw timeout;
                }
                // Throws the error once retries are used up; otherwise loop and resend.
                policy.retry(timeout);
                Log.d(TAG, "Retrying after timeout (" + policy.getCurrentRetryCount() + "): "
                        + request.getUrl());
            } catch (IOException e) {
                if (statusCode == -1) {
                    throw new NoConnectionError(e);
                }
                throw new NetworkError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /** Response headers in a case-insensitive map, keeping the first value of a repeated header. */
    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        // Walk the fields by position, which follows the order received (getHeaderFields() may
        // list repeated values in reverse on some runtimes). Position 0 is the status line.
        for (int i = 0; ; i++) {
            String value = connection.getHeaderField(i);
            if (value == null) {
                break;
            }
            String name = connection.getHeaderFieldKey(i);
            if (name == null || headers.containsKey(name)) {
                continue;
            }
            headers.put(name, value);
        }
        return headers;
    }

    private static InputStream safeInputStream(HttpURLConnection connection) throws IOException {
        try {
            return connection.getInputStream();
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            InputStream error = connection.getErrorStream();
            if (error != null) {
                return error;
            }
            throw e;
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
