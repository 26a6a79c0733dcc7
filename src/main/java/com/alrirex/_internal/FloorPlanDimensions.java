/*
 * Converts a JSON number array into a double array.
 */
package com.alrirex._internal;

import org.json.JSONArray;
import org.json.JSONException;

public final class FloorPlanDimensions {

    /**
     * [width, height] in floor plan units.
     */
    public static double[] parse(JSONArray json) throws JSONException {
        // The size follows the JSON array, and an element that is not a number throws
        // JSONException.
        double[] dimensions = new double[json.length()];
        for (int i = 0; i < dimensions.length; i++) {
            dimensions[i] = json.getDouble(i);
        }
        return dimensions;
    }
}
