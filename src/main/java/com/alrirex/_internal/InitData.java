/*
 * Holds the fields of the registration answer. fromJson pulls them out of the JSON, and the
 * constructor copies the key and the url into the other fields that use them.
 */
package com.alrirex._internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device registration answer: {"key": access key, "url": positioning endpoint,
 * "setup": {"cpa": engine parameters, "extra": optional further parameters}}.
 */
public class InitData {

    public final String accessKey;
    public final String endpoint;
    public final String positioningEndpoint;
    /** What the positioning session starts with: the access key. */
    public final String sessionData;
    public final String parameters;
    public final String extraParameters;

    private InitData(String accessKey, String endpoint, String parameters, String extraParameters) {
        this.accessKey = accessKey;
        this.endpoint = endpoint;
        // Always the same as endpoint.
        this.positioningEndpoint = endpoint;
        this.sessionData = accessKey;
        this.parameters = parameters;
        this.extraParameters = extraParameters;
    }

    public static InitData fromJson(JSONObject json) throws JSONException {
        JSONObject setup = json.getJSONObject("setup");
        // "key", "url", "setup" and "cpa" are required, and a missing one throws JSONException.
        // "cpa" is kept as JSON text, and "extra" is null when absent.
        return new InitData(json.getString("key"), json.getString("url"),
                setup.getJSONObject("cpa").toString(), setup.optString("extra", null));
    }

    @Override
    public String toString() {
        // The text leaves out the access key and the extra parameters.
        return "InitData{endpoint=" + endpoint + ", parameters=" + parameters + '}';
    }
}
