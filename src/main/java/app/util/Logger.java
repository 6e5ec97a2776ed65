/*
 * Thin wrappers over Android's Log at debug, info and warning levels; a null message is logged as
 * the text "null" rather than passed on as null.
 */
package app.util;

import android.util.Log;

public class Logger {

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
