/*
 * Process-wide logging front end that forwards to a LogManager only while its enabled flag is set.
 * The single instance is created lazily with double-checked locking, and the volatile field makes
 * the finished object visible to other threads.
 */
package app.log;

import androidx.annotation.VisibleForTesting;

import java.util.Locale;

import logging.LogManager;

public class AppLogger {
    private static volatile AppLogger instance;
    private final LogManager logger;
    /**
     * Off by default: nothing is logged until setEnabled(true) is called.
     */
    private boolean enabled = false;


    private AppLogger() {
        this(null);
    }

    /**
     * A null argument falls back to LogManager.getInstance(), which is what the private no-arg
     * constructor relies on.
     */
    @VisibleForTesting
    public AppLogger(LogManager logWriter) {
        this.logger = logWriter == null ? LogManager.getInstance() : logWriter;
    }

    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    public void info(String message) {
        if (enabled) logger.info(message);
    }

    public void infoFormat(String format, Object... args) {
        // Formatting happens only when logging is enabled. Locale.ENGLISH keeps numbers in the
        // same form whatever the device locale.
        if (enabled) logger.info(String.format(Locale.ENGLISH, format, args));
    }

    public void debug(String message) {
        if (enabled) logger.debug(message);
    }

    public void debugFormat(String format, Object... args) {
        if (enabled) logger.debug(String.format(Locale.ENGLISH, format, args));
    }

    public void warn(String message) {
        if (enabled) logger.warn(message);
    }

    public void warnFormat(String format, Object... args) {
        if (enabled) logger.warn(String.format(Locale.ENGLISH, format, args));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void error(String message) {
        if (enabled) logger.error(message);
    }

    public void errorFormat(String format, Object... args) {
        if (enabled) logger.error(String.format(Locale.ENGLISH, format, args));
    }
}
