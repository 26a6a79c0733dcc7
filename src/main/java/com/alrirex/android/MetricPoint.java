/*
 * Exposes a floor plan position as two doubles, x and y.
 */
package com.alrirex.android;

/**
 * Location on the floor plan in meters.
 */
public interface MetricPoint {

    double getX();

    double getY();
}
