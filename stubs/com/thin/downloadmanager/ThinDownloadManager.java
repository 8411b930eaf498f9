// Stand-in for the ThinDownloadManager library's ThinDownloadManager (com.thin.downloadmanager); only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads each added request with HttpURLConnection on its own daemon worker thread into the
 * destination file, posting progress and the outcome to the main thread.
 */
public class ThinDownloadManager {

    private static final String TAG = "ThinDownloadManager";
    private static final int BUFFER_SIZE = 8192;

    private final AtomicInteger mNextId = new AtomicInteger(1);

    /**
     * Unlike the library, whose constructor creates and starts a request queue with dispatcher
     * threads, this stub's constructor does nothing and holds no queue.
     */
    public ThinDownloadManager() {
    }

    /** Starts downloading {@code request} and returns its id. */
    public int add(final DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        final int id = mNextId.getAndIncrement();
        request.setDownloadId(id);
        // Unlike the library, which queues requests for a limited pool of dispatcher threads that
        // take them in priority order, this stub starts one new daemon thread per request at once.
        // There is no limit on how many run together, and priority is not used.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }, "ThinDownload-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    /** A local file problem: fails the download at once, without retrying. */
    private static final class LocalFileException extends IOException {
        LocalFileException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** A non-2xx reply: fails the download at once with the status as error code. */
    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void download(DownloadRequest request) {
        Uri destination = request.getDestinationURI();
        String path = destination == null ? null : destination.getPath();
        if (path == null || path.length() == 0) {
            postFailed(request, -1, "No destination path");
            return;
        }
        File file = new File(path);
        RetryPolicy policy = request.getRetryPolicy();
        while (true) {
            try {
                int timeoutMs = policy == null ? 5000 : policy.getCurrentTimeout();
                attempt(request, file, timeoutMs);
                postComplete(request);
                return;
            } catch (HttpStatusException e) {
                file.delete();
                postFailed(request, e.status, e.getMessage());
                return;
            } catch (LocalFileException e) {
                file.delete();
                postFailed(request, -1, e.getMessage());
                return;
            } catch (IOException e) {
                file.delete();
                if (policy != null && policy.retry()) {
                    Log.d(TAG, "Retrying download " + request.getDownloadId() + " after " + e);
                    continue;
                }
                postFailed(request, -1, e.getMessage() == null ? e.toString() : e.getMessage());
                return;
            } catch (RuntimeException e) {
                file.delete();
                postFailed(request, -1, e.toString());
                return;
            }
        }
    }

    /** One attempt: fetch the URL and write the body to {@code file}. */
    private void attempt(DownloadRequest request, File file, int timeoutMs) throws IOException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.getUri().toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");

            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("Could not retrieve response code");
            }
            if (status < 200 || status > 299) {
                throw new HttpStatusException(status, "HTTP " + status + " "
                        + (connection.getResponseMessage() == null ? "" : connection.getResponseMessage()));
            }

            long total = parseLength(connection.getHeaderField("Content-Length"));
            InputStream in = connection.getInputStream();
            try {
                OutputStream out = openOutput(file);
                long downloaded = 0;
                int lastPercent = -1;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            throw new LocalFileException("Cannot write " + file + ": " + e.getMessage(), e);
                        }
                        downloaded += n;
                        if (total > 0) {
                            int percent = (int) Math.min(100L, downloaded * 100L / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                postProgress(request, total, downloaded, percent);
                            }
                        }
                    }
                    try {
                        out.flush();
                    } catch (IOException e) {
                        throw new LocalFileException("Cannot write " + file + ": " + e.getMessage(), e);
                    }
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // reported by flush above if it matters
                    }
                }
                if (total > 0 && downloaded < total) {
                    throw new IOException("Connection closed after " + downloaded + " of " + total + " bytes");
                }
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static OutputStream openOutput(File file) throws LocalFileException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new LocalFileException("Cannot create folder " + parent, null);
        }
        try {
            return new FileOutputStream(file, false);
        } catch (IOException e) {
            throw new LocalFileException("Cannot open " + file + ": " + e.getMessage(), e);
        }
    }

    private static long parseLength(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void postProgress(final DownloadRequest request, final long total,
            final long downloaded, final int percent) {
        final DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(request, total, downloaded, percent);
            }
        });
    }

    private static void postComplete(final DownloadRequest request) {
        final DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadComplete(request);
            }
        });
    }

    private static void postFailed(final DownloadRequest request, final int errorCode,
            final String errorMessage) {
        Log.w(TAG, "Download " + request.getDownloadId() + " failed (" + errorCode + "): " + errorMessage);
        final DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(request, errorCode, errorMessage);
            }
        });
    }
}
