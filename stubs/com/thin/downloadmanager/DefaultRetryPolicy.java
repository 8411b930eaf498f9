// Stand-in for the ThinDownloadManager library's DefaultRetryPolicy (com.thin.downloadmanager); only the members this app calls.
package com.thin.downloadmanager;

/** 5 s timeout, one retry, timeout doubled for the retry. */
public class DefaultRetryPolicy implements RetryPolicy {

    private static final int DEFAULT_TIMEOUT_MS = 5000;
    private static final int DEFAULT_MAX_RETRIES = 1;
    private static final float DEFAULT_BACKOFF_MULT = 1f;

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        mCurrentTimeoutMs = DEFAULT_TIMEOUT_MS;
        mMaxNumRetries = DEFAULT_MAX_RETRIES;
        mBackoffMultiplier = DEFAULT_BACKOFF_MULT;
    }

    @Override
    public synchronized int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public synchronized boolean retry() {
        mCurrentRetryCount++;
        long next = mCurrentTimeoutMs + (long) (mCurrentTimeoutMs * mBackoffMultiplier);
        mCurrentTimeoutMs = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, next));
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
