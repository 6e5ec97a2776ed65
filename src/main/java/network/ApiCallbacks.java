/*
 * Base class for one backend request. A subclass supplies the reply parser and a request code;
 * callers add string parameters and then call sendRequest. sendRequest reports the start on the
 * calling thread, runs the HTTP call on a shared pool thread, and posts either the parsed model or
 * an ApiError to the main looper. The parameter map is read on the worker thread, so it should not
 * be changed after sending.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sellarix.wallpaper.model.IModel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.HttpRequest;
import app.network.HttpResponse;

/**
 * Base of every request to the backend: collects the parameters, sends them off the main thread
 * through {@link HttpRequest}, has the subclass parse the reply and tells the listener on the
 * main thread.
 */
public abstract class ApiCallbacks {
    /**
     * One unbounded cached pool shared by every request; idle threads are reused and new ones are
     * made on demand.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Handler on the main looper, through which every result reaches the listener.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final ResponseListener listener;
    /**
     * LinkedHashMap keeps parameters in insertion order; adding a key again keeps its first
     * position but takes the new value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public interface ApiListener extends ResponseListener {
    }

    public ApiCallbacks(Context context, String url, ResponseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void addStringParam(String key, String value) {
        // Null becomes an empty string, so no parameter ever holds null.
        params.put(key, value == null ? "" : value);
    }

    public void sendRequest() {
        if (listener != null) {
            listener.onRequestStart();
        }
        EXECUTOR.execute(() -> {
            IModel model;
            try {
                HttpResponse response = new HttpRequest(url, params).execute();
                // Any status of 400 or above is turned into an exception, so it takes the same
                // error path as a network or parse failure.
                if (response.getStatus() >= 400) {
                    throw new IOException("HTTP " + response.getStatus() + ": " + response.getBody());
                }
                model = parseResponse(response.getBody());
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                ApiError error = new ApiError(String.valueOf(e.getMessage()), getRequestCode(), e);
                MAIN.post(() -> {
                    if (listener != null) listener.onError(error);
                });
                // Stops here, so a failed request never also reports success.
                return;
            }
            MAIN.post(() -> {
                if (listener != null) listener.onSuccess(model, getRequestCode());
            });
        });
    }

    /**
     * Runs on the worker thread; any exception it throws reaches the listener as an ApiError.
     */
    public abstract IModel parseResponse(String result) throws Exception;

    public abstract int getRequestCode();

    public abstract void setRequestCode(int requestCode);

    public abstract Observable getObservable();
}
