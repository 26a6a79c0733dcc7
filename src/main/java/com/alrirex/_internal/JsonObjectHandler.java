/*
 * Parses the response body into a JSONObject and reports malformed JSON as IOException.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectHandler extends BackendRequest<JSONObject> {

    @Override
    public JSONObject parse(BackendResponse resp, ProgressCallback progressCallback)
            throws IOException {
        try {
            return new JSONObject(resp.getBody());
        } catch (JSONException exception) {
            throw new IOException("error parsing response body to JSON", exception);
        }
    }

    @Override
    public boolean isError(JSONObject value) {
        // Any object with a statusCode key counts as an error: {"statusCode":404} does and
        // {"id":1} does not; null is not an error.
        return value != null && value.has("statusCode");
    }
}
