/*
 * Static helpers around time plus two small utilities. elapsedTime and currentHttpDate read a
 * replaceable time provider, and dates are formatted and parsed with an RFC 1123 style pattern in
 * UTC. isBlank and cancelQuietly do not use the clock.
 */
package com.alrirex._internal;

import android.os.SystemClock;

import com.alrirex.android.FutureResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class TimeUtils {

    public static final String TAG = Logger.tagFor("BackendWire");

    private static SystemTimeProvider timeProvider = new SystemTimeProvider();

    /**
     * Returns the previous provider so a caller can restore it. A null argument throws before
     * assignment, leaving the current provider in place.
     */
    public static SystemTimeProvider setTimeProvider(SystemTimeProvider timeProvider) {
        SystemTimeProvider old = TimeUtils.timeProvider;
        TimeUtils.timeProvider = Preconditions.checkNotNull(timeProvider,
                "TimeProvider cannot be null");
        return old;
    }

    public static boolean isBlank(CharSequence string) {
        // trim strips leading and trailing whitespace, so null, "" and "  " count as blank while "
        // a " does not.
        return string == null || string.toString().trim().equals("");
    }

    public static void cancelQuietly(FutureResult<?> future) {
        if (future != null) {
            // Any Throwable from cancel is swallowed, errors included.
            try {
                future.cancel();
            } catch (Throwable ignore) {
            }
        }
    }

    public static class SystemTimeProvider {
        public long elapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }

        public Date now() {
            return new Date();
        }
    }

    public static long elapsedTime() {
        return timeProvider.elapsedRealtime();
    }

    public static Date parseDate(String dateStr) throws ParseException {
        return createDateFormat().parse(dateStr);
    }

    public static String formatDate(Date date) {
        return createDateFormat().format(date);
    }

    public static String currentHttpDate() {
        return formatDate(timeProvider.now());
    }

    private static DateFormat createDateFormat() {
        // threadsafety: this format should be recreated every time in method scope, not just static
        final String RFC1123_PATTERN = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
        // Locale.US keeps day and month names in English whatever the device locale, and the UTC
        // zone makes the literal GMT suffix accurate.
        final SimpleDateFormat format = new SimpleDateFormat(RFC1123_PATTERN, Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return format;
    }
}
