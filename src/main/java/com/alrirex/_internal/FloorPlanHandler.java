/*
 * Converts a response body into a FloorPlan through SdkUtils and rethrows JSON parse failures as
 * IOException, so callers handle one exception type.
 */
package com.alrirex._internal;

import com.alrirex.android.FloorPlan;
import com.alrirex.android.ProgressCallback;

import java.io.IOException;

import org.json.JSONException;

public class FloorPlanHandler extends BackendRequest<FloorPlan> {

    @Override
    public FloorPlan parse(BackendResponse resp, ProgressCallback progressCallback)
            throws IOException {
        try {
            return SdkUtils.parseFloorPlan(resp.getBody());
        } catch (JSONException exception) {
            throw new IOException("bad response from server", exception);
        }
    }

    @Override
    public boolean isError(FloorPlan value) {
        // No parsed floor plan is ever classed as an error.
        return false;
    }

}
