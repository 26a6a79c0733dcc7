/*
 * An immutable x, y pair in floor plan image coordinates.
 */
package com.alrirex._internal;

/**
 * A point on the floor plan image.
 */
public class FloorPoint {

    private final double x;
    private final double y;

    public FloorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
