/*
 * Pairs two coordinates with a radius and a numeric type code; instances come only from the static
 * factories since the constructor is private.
 */
package com.alrirex._internal;

public final class PositionFix {

    public static PositionFix fromGridCoordinates(int i, int j, float radius) {
        return new PositionFix(2, radius, i, j);
    }

    /**
     * Integer and double coordinates both get type 1, so the type code cannot tell them apart;
     * ints are widened to double when stored.
     */
    public static PositionFix fromIntCoordinates(int i, int j, float radius) {
        return new PositionFix(1, radius, i, j);
    }

    public static PositionFix fromDoubleCoordinates(double x, double y, float radius) {
        return new PositionFix(1, radius, x, y);
    }

    private final double[] values;
    private final int type;
    /**
     * Holds the radius passed to the factory methods.
     */
    private final float accuracy;

    private PositionFix(int type, float accuracy, double value1, double value2) {
        this.type = type;
        this.accuracy = accuracy;
        this.values = new double[]{value1, value2};
    }

    public int getType() { return type; }
    public float getAccuracy() { return accuracy; }
    public double[] getValues() { return values; }
}
