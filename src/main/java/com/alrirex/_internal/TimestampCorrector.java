/*
 * Both strategies share one contract: a caller passes each event's sensor type and timestamp to
 * correct(), checks isReady() before using the result, and calls reset() to forget learnt offsets.
 * forClock() learns one offset per sensor type against System.nanoTime. Offset aligns a single
 * pair of sensors and leaves every other type untouched. Both keep mutable state without any
 * locking.
 */
package com.alrirex._internal;

import android.util.SparseArray;

/**
 * Moves sensor event timestamps onto a common clock. correct() returns the corrected timestamp;
 * events are to be held back while isReady() is false.
 */
public abstract class TimestampCorrector {

    public abstract long correct(int sensorType, long nanos);

    public abstract boolean isReady();

    public abstract void reset();

    /**
     * Maps every sensor's timestamps onto System.nanoTime, the clock its one caller names ("nanoTime").
     * Each sensor's offset is taken from its first event.
     */
    public static TimestampCorrector forClock(String clock) {
        return new TimestampCorrector() {
            // Keyed by sensor type; a type has no entry until its first event arrives.
            private final SparseArray<Long> offsets = new SparseArray<Long>();

            @Override
            public long correct(int sensorType, long nanos) {
                Long offset = offsets.get(sensorType);
                if (offset == null) {
                    // The first event of a type fixes its offset. An event stamped 5000 ns while
                    // nanoTime reads 8000 gets offset 3000, and every later event of that type is
                    // shifted by the same 3000.
                    offset = System.nanoTime() - nanos;
                    offsets.put(sensorType, offset);
                }
                return nanos + offset;
            }

            @Override
            public boolean isReady() {
                // Offsets are learnt on the very first event, so there is never anything to hold
                // back.
                return true;
            }

            @Override
            public void reset() {
                // After clearing, the next event of each type picks a fresh offset.
                offsets.clear();
            }

            @Override
            public String toString() {
                return "TimestampCorrector{clock=nanoTime, offsets=" + offsets + '}';
            }
        };
    }

    /**
     * Shifts one out-of-sync sensor onto the clock of a reference sensor: the offset is the
     * reference's latest timestamp minus the out-of-sync sensor's first timestamp after it. Until
     * both have been seen, the out-of-sync sensor's events are not ready; the reference's pass
     * unchanged.
     */
    public static class Offset extends TimestampCorrector {

        private final int referenceType;
        private final int outOfSyncType;
        private long lastReference;
        private long offset;
        private boolean ready;

        public Offset(int referenceType, int outOfSyncType) {
            this.referenceType = referenceType;
            this.outOfSyncType = outOfSyncType;
        }

        @Override
        public long correct(int sensorType, long nanos) {
            if (sensorType == referenceType) {
                lastReference = nanos;
            } else if (sensorType == outOfSyncType) {
                // A lastReference of 0 counts as no reference seen yet. Example: the reference was
                // last at 1000 and the first out-of-sync event is at 400, giving offset 600, so a
                // later 450 becomes 1050. Once ready, the offset stays fixed until reset().
                if (!ready && lastReference > 0) {
                    offset = lastReference - nanos;
                    ready = true;
                }
                // Before readiness the offset is still 0, so the timestamp comes back unchanged
                // while isReady() is false.
                return nanos + offset;
            }
            // Reference events and any other sensor type pass through as given.
            return nanos;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void reset() {
            // Zeroing lastReference makes the next offset wait for a fresh reference event.
            lastReference = 0;
            offset = 0;
            ready = false;
        }

        @Override
        public String toString() {
            return "TimestampCorrector.Offset{reference=" + referenceType + ", outOfSync=" + outOfSyncType
                    + ", offset=" + offset + ", ready=" + ready + '}';
        }
    }
}
