package logging;

import android.util.Log;

public class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d("LogManager", message);
    }
}
