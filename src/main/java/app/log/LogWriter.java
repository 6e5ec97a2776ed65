package app.log;

import android.util.Log;

/** Writes AppLogger's messages to the Android log. */
public class LogWriter {
    private static final String TAG = "AppLogger";
    private static final LogWriter INSTANCE = new LogWriter();

    public static LogWriter getInstance() {
        return INSTANCE;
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
