/*
 * Keeps one Watch per name in a map guarded by synchronizing on the map itself; start creates a
 * Watch stamped with elapsedRealtime, and stop removes it and stamps its stop time.
 */
package com.alrirex._internal;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Named stop watches that can be started and stopped from several threads.
 */
public class StopWatch {

    private static final String TAG = Logger.tagFor("StopWatch");

    private HashMap<String, Watch> watches = new HashMap<>();

    public void start(String identifier) {
        synchronized (watches) {
            // Starting a name that is already running replaces its Watch, restarting the timing.
            watches.put(identifier, new Watch());
        }
    }

    public Watch stop(String identifier) {
        Watch watch = null;
        synchronized (watches) {
            // Removal means a second stop for the same name finds nothing, logs a warning and
            // returns null.
            watch = watches.remove(identifier);
            if (watch != null) {
                watch.stop();
            } else {
                Logger.warning(TAG, "no such watch entry: %s", identifier);
            }
        }
        return watch;
    }

    public static class Watch {

        public final long startTime;

        public long stopTime;

        private Watch() {
            startTime = SystemClock.elapsedRealtime();
        }

        private void stop() {
            stopTime = SystemClock.elapsedRealtime();
        }

        /**
         * @return elapsed time in milliseconds, i.e. (stopTime - startTime)
         */
        public long getElapsedTime() {
            // A stopTime of 0 marks a watch that has not been stopped.
            if (stopTime == 0) {
                throw new IllegalStateException("watch has not been stopped yet");
            }
            return stopTime - startTime;
        }
    }
}
