package com.thin.downloadmanager;

/**
 * Stand-in for ThinDownloadManager's retry policy: the connect and read timeout of a try, how many
 * tries follow a failed one, and the factor the timeout is multiplied by before each of them.
 */
public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
