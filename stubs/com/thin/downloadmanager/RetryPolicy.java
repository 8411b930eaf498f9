// Stand-in for the ThinDownloadManager library's RetryPolicy (com.thin.downloadmanager); only the members this app calls.
package com.thin.downloadmanager;

/** Decides each download attempt's timeout and whether a failed attempt is tried again. */
public interface RetryPolicy {

    /** Timeout in milliseconds for the next attempt (used for both connect and read). */
    int getCurrentTimeout();

    /**
     * Records a failed attempt and prepares the next one.
     *
     * @return true when another attempt may be made, false when retries are used up
     */
    boolean retry();
}
