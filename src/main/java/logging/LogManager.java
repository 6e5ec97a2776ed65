/*
 * Process-wide logger that sends every message to the Android log under one tag at the chosen
 * level. log() is simply debug level.
 */
package logging;

import android.util.Log;

/** The SDK code's log sink (HttpRequest, AppLogger), writing to the Android log. */
public class LogManager {
    private static final String TAG = "LogManager";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        debug(message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void warn(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
