package com.alrirex._internal;

import android.os.SystemClock;

/**
 * Measures the round trip time of a request: time between request and response.
 */
public class RequestTimer {

    private final Records.Capture model;
    private final int index;

    private long startTime = 0;
    private long endTime = 0;
    private SensorProtos.Record result;

    public RequestTimer(Records.Capture model, int index) {
        this.model = model;
        this.index = index;
    }

    /**
     * @return the duration in milliseconds, or -1 if start or end time is not set
     */
    public int getDuration() {
        // Zero in either field means unset. setEndTime must get a SystemClock.elapsedRealtime
        // value, or the difference is meaningless.
        if (startTime > 0 && endTime > 0) {
            // Narrowed to int. This holds for durations under about 24 days of milliseconds.
            return (int) (endTime - startTime);
        }
        return -1;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void setEndTime(long t) {
        endTime = t;
    }

    public void setResult(SensorProtos.Record record) {
        result = record;
    }

    public int getIndex() {
        return index;
    }

    public Records.Capture getModel() {
        return model;
    }

    public SensorProtos.Record getResult() {
        return result;
    }
}
