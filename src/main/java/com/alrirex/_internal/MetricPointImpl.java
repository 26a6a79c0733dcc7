package com.alrirex._internal;

import com.alrirex.android.MetricPoint;

/**
 * Stores float coordinates and returns them widened to double, so values keep only float
 * precision.
 */
public class MetricPointImpl implements MetricPoint {

    private final float x;
    private final float y;

    public MetricPointImpl(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }
}
