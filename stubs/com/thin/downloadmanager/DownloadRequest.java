// Stand-in for the ThinDownloadManager library's DownloadRequest (com.thin.downloadmanager); only the members this app calls.
package com.thin.downloadmanager;

import android.net.Uri;

/** What to download, where to, and whom to tell. Setters chain. */
public class DownloadRequest {

    /** Scheduling hint; every download gets its own worker here, whatever its priority. */
    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri mUri;
    private Uri mDestinationUri;
    private RetryPolicy mRetryPolicy;
    private DownloadStatusListenerV1 mStatusListener;
    private volatile int mDownloadId = -1;

    public DownloadRequest(Uri downloadUri) {
        if (downloadUri == null) {
            throw new NullPointerException("downloadUri");
        }
        mUri = downloadUri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        mStatusListener = listener;
        return this;
    }

    /** The id returned by ThinDownloadManager.add, or -1 before it was added. */
    public int getDownloadId() {
        return mDownloadId;
    }

    void setDownloadId(int id) {
        mDownloadId = id;
    }

    Uri getUri() {
        return mUri;
    }

    Uri getDestinationURI() {
        return mDestinationUri;
    }

    RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
