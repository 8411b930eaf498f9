// Stand-in for the ThinDownloadManager library's DownloadStatusListenerV1 (com.thin.downloadmanager); only the members this app calls.
package com.thin.downloadmanager;

/** Receives a download's progress and outcome, always on the main thread. */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    /** @param errorCode the HTTP status for a non-2xx reply, or -1 for an I/O failure */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** @param progress percent 0-100; reported only when the reply gives its Content-Length */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
