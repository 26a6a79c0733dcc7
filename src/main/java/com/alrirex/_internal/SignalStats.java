/*
 * Accumulates two independent series of float samples, each with its own count, sum, minimum and
 * maximum. addSample feeds the first series; addCheckedSample feeds the second and also polls the
 * network status through the stored Context, tallying two yes/no flags per call. Separate
 * counters, a last value and first/last timestamps are just stored and returned for the caller.
 */
package com.alrirex._internal;

import android.content.Context;

/**
 * Signal stats for signal strength.
 */

public class SignalStats {

    private Context context;
    private long sampleCount = 0;
    private double sum = 0.0;
    /**
     * Starting the extremes at opposite ends of the double range lets the first sample replace
     * both; before any sample, getMin returns Double.MAX_VALUE and getMax returns
     * -Double.MAX_VALUE.
     */
    private double min = Double.MAX_VALUE;
    private double max = -Double.MAX_VALUE;
    private long secondSampleCount = 0;
    private double secondSum = 0.0;
    private double secondMin = Double.MAX_VALUE;
    private double secondMax = -Double.MAX_VALUE;
    private long countA = 0;
    private long countB = 0;
    /**
     * Stays -1 until setLastValue is called.
     */
    private int lastValue = -1;
    private long firstTimestamp = 0;
    private long lastTimestamp = 0;
    private int primaryCount;
    private int tertiaryCount;
    private int secondaryCount;
    private int quaternaryCount;

    public SignalStats(Context c) {
        context = c;
    }

    public void addSample(float sample) {
        if (sample > max)
            max = sample;
        if (sample < min)
            min = sample;
        this.sum += sample;
        this.sampleCount++;
    }

    public void addCheckedSample(float sample) {
        if (sample > secondMax)
            secondMax = sample;
        if (sample < secondMin)
            secondMin = sample;
        this.secondSum += sample;
        this.secondSampleCount++;

        // poll current network status
        NetworkStatus status = NetworkStatusReader.read(context);
        // Each checked sample increments exactly one counter of each pair, so primaryCount plus
        // tertiaryCount, and secondaryCount plus quaternaryCount, both equal secondSampleCount.
        if (status.primary) {
            ++primaryCount;
        } else {
            ++tertiaryCount;
        }
        if (status.secondary) {
            ++secondaryCount;
        } else {
            ++quaternaryCount;
        }
    }

    public void incrementCountA() {
        this.countA++;
    }

    public long getCountA() {
        return this.countA;
    }

    public void incrementCountB() {
        this.countB++;
    }

    public long getCountB() {
        return this.countB;
    }

    /**
     * Double division: with no samples this returns NaN (0.0 / 0), not an exception.
     */
    public double getMean() {
        return this.sum / this.sampleCount;
    }

    public double getSecondMean() {
        return this.secondSum / this.secondSampleCount;
    }

    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return this.max;
    }

    public double getSecondMin() {
        return this.secondMin;
    }

    public double getSecondMax() {
        return this.secondMax;
    }

    public int getLastValue() {
        return lastValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }

    public void setFirstTimestamp(long firstTimestamp) {
        this.firstTimestamp = firstTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }
}
