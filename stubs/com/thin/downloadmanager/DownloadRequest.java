package com.thin.downloadmanager;

import android.net.Uri;

/** Stand-in for ThinDownloadManager's request: what to fetch, where to write it, whom to tell. */
public class DownloadRequest {
    public enum Priority {HIGH}

    final Uri uri;
    Uri destination;
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    DownloadStatusListenerV1 listener;
    int downloadId;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** Requests run in the order they are added to their manager, whatever their priority. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    /** The callers' tag; none of them reads it back. */
    public DownloadRequest setDownloadContext(Object downloadContext) {
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /** Stops the download; the listener hears nothing more and the partial file is removed. */
    public void cancel() {
        cancelled = true;
    }
}
