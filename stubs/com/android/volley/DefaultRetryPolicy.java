// Stand-in for the Volley HTTP library's DefaultRetryPolicy (com.android.volley); only the members this app calls.
package com.android.volley;

import com.android.volley.error.VolleyError;

/**
 * Retries up to maxNumRetries times; each retry raises the timeout by timeout * backoffMultiplier
 * (with multiplier 1: 10 s, 20 s, 40 s, 80 s).
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public synchronized int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public synchronized int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public synchronized void retry(VolleyError error) throws VolleyError {
        mCurrentRetryCount++;
        long next = mCurrentTimeoutMs + (long) (mCurrentTimeoutMs * mBackoffMultiplier);
        mCurrentTimeoutMs = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, next));
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}
