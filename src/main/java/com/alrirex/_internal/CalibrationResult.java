/*
 * Parses a stored calibration into its bias array.
 */
package com.alrirex._internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stored calibration: {"bias": [x, y, z]}.
 */
public class CalibrationResult {

    public final double[] bias;

    public CalibrationResult(String json) throws JSONException {
        JSONArray values = new JSONObject(json).getJSONArray("bias");
        // The length comes from the JSON array, so any number of entries is taken. A missing
        // "bias" throws JSONException.
        bias = new double[values.length()];
        for (int i = 0; i < bias.length; i++) {
            bias[i] = values.getDouble(i);
        }
    }
}
