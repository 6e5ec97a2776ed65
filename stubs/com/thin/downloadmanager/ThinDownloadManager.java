package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for ThinDownloadManager: downloads each added request over HTTP(S) on its worker
 * threads into the request's destination file, trying again by the request's retry policy, and
 * tells the request's listener the progress, the completion or the failure on the main thread.
 */
public class ThinDownloadManager {
    /** query's answers: the request is queued or downloading, or this manager doesn't have it. */
    private static final int STATUS_RUNNING = 4;
    public static final int STATUS_NOT_FOUND = 64;
    private static final AtomicInteger lastId = new AtomicInteger();

    private final ThreadPoolExecutor executor;
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        // The queue here is first in, first out, so requests start in the order they were added;
        // ThinDownloadManager itself keeps a priority queue, where a higher priority request
        // starts first.
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "ThinDownloadManager");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id, unique in the process. */
    public int add(DownloadRequest request) {
        request.downloadId = lastId.incrementAndGet();
        running.put(request.downloadId, request);
        executor.execute(() -> run(request));
        return request.downloadId;
    }

    public int query(int downloadId) {
        // A request that is still waiting in the queue answers STATUS_RUNNING here, just as one
        // that is downloading; ThinDownloadManager itself reports a waiting request as pending.
        return running.containsKey(downloadId) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    private void run(DownloadRequest request) {
        File file = new File(request.destination.getPath());
        int timeout = request.retryPolicy.timeoutMs;
        int errorCode = 0;
        String errorMessage = null;
        try {
            for (int attempt = 0; attempt <= request.retryPolicy.maxRetries && !request.cancelled; attempt++) {
                try {
                    download(request, file, timeout);
                    if (!request.cancelled) {
                        mainHandler.post(() -> request.listener.onDownloadComplete(request));
                    }
                    return;
                } catch (HttpError e) {
                    errorCode = e.code;
                    errorMessage = e.getMessage();
                } catch (IOException e) {
                    errorCode = -1;
                    errorMessage = String.valueOf(e.getMessage());
                }
                timeout = (int) (timeout * request.retryPolicy.backoffMultiplier);
            }
            file.delete();
            if (!request.cancelled) {
                int code = errorCode;
                String message = errorMessage;
                mainHandler.post(() -> request.listener.onDownloadFailed(request, code, message));
            }
        } finally {
            running.remove(request.downloadId);
        }
    }

    private void download(DownloadRequest request, File file, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new HttpError(code, "HTTP " + code + " for " + request.uri);
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (request.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long downloaded = done;
                        mainHandler.post(() -> request.listener.onProgress(request, total, downloaded, progress));
                    }
                }
            }
            if (request.cancelled) {
                file.delete();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
