package com.alrirex._internal;

import android.util.SparseArray;

/**
 * Sensor analyzer groups sensors into sets based on the closeness of their first event timestamps
 * and allows querying the sets for sensors that arrived "together".
 */
public class SensorAnalyzer {

    private static final String TAG = Logger.tagFor("SensorAnalyzer");

    /**
     * Private so instances are created only through SensorAnalyzerBuilder; the expected count also
     * sizes the SparseArray up front.
     */
    private SensorAnalyzer(int numExpectedSensors) {
        mNumExpectedSensors = numExpectedSensors;
        mSensors = new SparseArray<>(numExpectedSensors);
    }

    private int mNumExpectedSensors;

    /** Number of distinct sensors seen since the last reset. */
    private int mNumSeenSensors;

    /**
     * Only the first timestamp per sensor type is kept. Later calls for a type already stored are
     * ignored, so mNumSeenSensors counts distinct types.
     */
    public void recordSensor(int sensorType, long firstTimestamp) {
        final SensorData data = mSensors.get(sensorType);
        if (data == null) {
            mSensors.put(sensorType, new SensorData(sensorType, firstTimestamp));
            mNumSeenSensors++;
        }
    }

    private SparseArray<SensorData> mSensors;

    /**
     * Find sensors that arrived within given time window, and optionally return a list of excluded
     * sensors.
     *
     * The set of excluded sensors is the set difference of all currently stored seen sensors and
     * the set of matching (within window) sensors.
     *
     * @param maxDiffNanos max allowed difference between two arriving sensors
     * @param outExcludedSensors optional output parameter for excluded sensors or null
     * @return set of matching sensors
     */
    public SparseArray<SensorData> findSensorsWithinWindow(
            long maxDiffNanos, SparseArray<SensorData> outExcludedSensors)
    {
        final SparseArray<SensorData> result = new SparseArray<>();
        final int numSensors = mSensors.size();
        // Pairwise check. A sensor matches if it is within the window of at least one other
        // sensor, not of all of them. With timestamps 0, 8 and 16 and a window of 10, all three
        // match, though 0 and 16 differ by 16. With fewer than two sensors the result is always
        // empty.
        for (int i = 0; i < numSensors; i++) {
            final SensorData a = mSensors.valueAt(i);
            for (int j = i + 1; j < numSensors; j++) {
                final SensorData b = mSensors.valueAt(j);
                final long min = Math.min(a.firstTimestamp, b.firstTimestamp);
                final long max = Math.max(a.firstTimestamp, b.firstTimestamp);
                final long diff = max - min;
                if (diff <= maxDiffNanos) {
                    result.put(a.sensorType, a);
                    result.put(b.sensorType, b);
                }
            }
        }

        // if there exist sensors that were not part of a matching
        // pair, then the result count is less than total count
        if (result.size() < numSensors && outExcludedSensors != null) {
            for (int i = 0; i < numSensors; i++) {
                final SensorData x = mSensors.valueAt(i);
                // SparseArray.indexOfValue compares with ==. This works only because result holds
                // the same SensorData instances taken from mSensors.
                final int index = result.indexOfValue(x);
                if (index < 0) {
                    outExcludedSensors.put(x.sensorType, x);
                }
            }
        }
        return result;
    }

    /**
     * Compares counts only. Any distinct type counts toward the total, whether or not it was one
     * of the expected sensors.
     */
    public boolean allSensorsSeen() {
        return mNumSeenSensors >= mNumExpectedSensors;
    }

    public static class SensorData {

        public final int sensorType;

        public final long firstTimestamp;

        SensorData(int sensorType, long firstTimestamp) {
            this.sensorType = sensorType;
            this.firstTimestamp = firstTimestamp;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SensorData{");
            sb.append("sensorType=").append(sensorType);
            sb.append(", firstTimestamp=").append(firstTimestamp);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Both the counter and the map must be cleared together, or allSensorsSeen would disagree with
     * the stored sensors.
     */
    public void reset() {
        mNumSeenSensors = 0;
        mSensors.clear();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SensorAnalyzer{");
        sb.append("mNumExpectedSensors=").append(mNumExpectedSensors);
        sb.append(", mNumSeenSensors=").append(mNumSeenSensors);
        sb.append(", mSensors=").append(mSensors);
        sb.append('}');
        return sb.toString();
    }

    public static class SensorAnalyzerBuilder {

        private int mNumExpectedSensors;

        public SensorAnalyzerBuilder setExpectedSensors(int numExpectedSensors) {
            mNumExpectedSensors = numExpectedSensors;
            return this;
        }

        public SensorAnalyzer build() {
            return new SensorAnalyzer(mNumExpectedSensors);
        }
    }
}
