/*
 * Wraps an angle into [-PI, PI). For example, -3 * PI / 2 keeps its sign under %, falls below -PI
 * and becomes PI / 2.
 */
package com.alrirex._internal;

public final class AngleUtils {

    /**
     * Maps an angle into [-PI, PI), e.g. 3 * PI / 2 becomes -PI / 2.
     */
    public static double normalizeRadians(double radians) {
        double turn = 2 * Math.PI;
        double result = radians % turn;
        if (result >= Math.PI) {
            result -= turn;
        } else if (result < -Math.PI) {
            result += turn;
        }
        return result;
    }
}
