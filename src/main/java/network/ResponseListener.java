/*
 * Implemented by callers of ApiCallbacks; the requestCode passed to onSuccess identifies which
 * request the parsed model answers.
 */
package network;

import com.sellarix.wallpaper.model.IModel;

/**
 * Hears one request: {@code onRequestStart} before it is sent, then {@code onSuccess} with the parsed
 * reply or {@code onError}, all on the main thread.
 */
public interface ResponseListener {
    void onRequestStart();

    void onSuccess(IModel response, int requestCode);

    void onError(ApiError error);
}
