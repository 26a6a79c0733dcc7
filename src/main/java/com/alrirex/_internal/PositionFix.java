package com.alrirex._internal;

public final class PositionFix {

    /**
     * Grid coordinates get type 2. Int and double coordinates share type 1, and ints are widened
     * to double.
     */
    public static PositionFix fromGridCoordinates(int i, int j, float orientationStd) {
        return new PositionFix(2, orientationStd, i, j);
    }

    public static PositionFix fromIntCoordinates(int i, int j, float orientationStd) {
        return new PositionFix(1, orientationStd, i, j);
    }

    public static PositionFix fromDoubleCoordinates(double x, double y, float orientationStd) {
        return new PositionFix(1, orientationStd, x, y);
    }

    private final double[] values;
    private final int type;
    /**
     * Holds the orientationStd passed to the factory methods.
     */
    private final float accuracy;

    private PositionFix(int type, float accuracy, double value1, double value2) {
        this.type = type;
        this.accuracy = accuracy;
        this.values = new double[]{value1, value2};
    }

    public int getType() { return type; }
    public float getAccuracy() { return accuracy; }
    /**
     * Returns the backing array, so changes made by a caller show through this fix.
     */
    public double[] getValues() { return values; }
}
