/*
 * Routes SDK log calls to a backend, and only the two error methods reach it; debug, info, verbose
 * and both warning methods are empty. The Logcat backend formats the message with its arguments
 * and writes everything at Android's error level. tagFor builds log tags with a fixed prefix and a
 * 23-character cap.
 */
package com.alrirex._internal;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Internal logging for the SDK.
 */
public final class Logger {

    /**
     * Static and shared by all callers; every message that reaches a backend goes through this
     * instance.
     */
    private static LogBackend backend = new LogcatBackend();

    /**
     * Debug messages - discarded
     */
    public static void debug(String tag, String message, Object... arguments) {
    }

    /**
     * Info messages - discarded
     */
    public static void info(String tag, String message, Object... arguments) {
    }

    /**
     * Error messages - passed to the log backend
     */
    public static void error(String tag, String message, Object... arguments) {
        // Formatting happens in the backend, so discarded levels never format their arguments.
        backend.logMessage(tag, message, arguments);
    }

    /**
     * Warning messages - discarded
     */
    public static void warning(String tag, String message, Object... arguments) {
    }

    /**
     * Warning messages with throwable - discarded
     */
    public static void warn(String tag, Throwable throwable, String message, Object... arguments) {
    }

    /**
     * Verbose info messages - discarded
     */
    public static void verbose(String tag, String message, Object... arguments) {
    }

    /**
     * Error message with throwable call stack - passed to the log backend
     */
    public static void error(String tag, Throwable throwable, String message, Object... arguments) {
        backend.logThrowable(tag, throwable, message, arguments);
    }

    @SuppressWarnings("unused")
    public static void log(int level, String tag, Throwable throwable, String message, Object... arguments) {
        // ERROR and ASSERT are the only levels that reach the backend, as isLoggable reports.
        // Unknown levels fall through to the discarded warning.
        switch (level) {
            case Log.VERBOSE: {
                Logger.verbose(tag, message, arguments);
                break;
            }
            case Log.DEBUG: {
                Logger.debug(tag, message, arguments);
                break;
            }
            case Log.INFO: {
                Logger.info(tag, message, arguments);
                break;
            }
            case Log.ERROR:
            case Log.ASSERT: {
                // Both levels use the throwable variant, so the given throwable, possibly null, is
                // passed on to the backend.
                Logger.error(tag, throwable, message, arguments);
                break;
            }
            case Log.WARN: {
                Logger.warn(tag, throwable, message, arguments);
                break;
            }
            default: {
                Logger.warning(tag, "this log level is not supported: %d", level);
            }
        }
    }

    private static String format(String message, Object... arguments) {
        try {
            // Null arguments leave the message as is. A malformed pattern returns the raw message
            // and reports the failure on standard error. Locale.US keeps numbers formatted the
            // same on every device.
            if (arguments == null) {
                return message;
            } else {
                return String.format(Locale.US, message, arguments);
            }
        } catch (IllegalFormatException e) {
            // avoid crashing because of incorrect format argument
            System.err.println(tagFor(Logger.class) + ": formatting message failed: " + message);
            return message;
        }
    }

    public static abstract class LogBackend {
        public abstract void logMessage(String tag, String message, Object... arguments);
        public abstract void logThrowable(String tag, Throwable throwable, String message, Object... arguments);
    }

    public static class LogcatBackend extends LogBackend {
        @Override
        public void logMessage(String tag, String message, Object... arguments) {
            // Every message from this backend is logged at error level, whatever level the caller
            // intended.
            Log.e(tag, format(message, arguments));
        }

        @Override
        public void logThrowable(String tag, Throwable throwable, String message, Object... arguments) {
            Log.e(tag, format(message, arguments), throwable);
        }
    }

    @SuppressWarnings("unused")    
    public static boolean isLoggable(String tag, int level) {
        // True only for ERROR and ASSERT, the levels at or above Log.ERROR.
        return Log.ERROR <= level;
    }

    public static final String tagFor(final Class clazz) {
        return tagFor(clazz.getSimpleName());
    }

    public static final String tagFor(final String clazz) {
        // Example: "LegacyPositioningClientImpl" gives a 30-character tag that is cut to
        // "IdaLegacyPositioningCli".
        String tag = "Ida" + clazz;
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
        }
        return tag;
    }


}
