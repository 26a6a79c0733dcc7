/*
 * The calls an app makes to the SDK: starting, stopping and tearing down positioning, asking about
 * calibration, link latency and the queue, submitting known positions, and fetching floor plans.
 */
package com.alrirex._internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.FloorPlan;
import com.alrirex.android.FutureResult;
import com.alrirex.android.PositionerParameters;

/**
 * The positioning SDK as its caller sees it.
 */
public interface PositioningApi {

    void startPositioning(String buildingId, String levelId, String floorplanId) throws AlriRexException;

    /**
     * The same as the three-id start, with explicit positioner parameters.
     */
    void startPositioning(String buildingId, String levelId, String floorplanId,
                          PositionerParameters positionerParameters) throws AlriRexException;

    void stopPositioning();

    void setPreferMobileConnection(boolean preferMobile);

    void tearDown();

    boolean isCalibrationReady();

    float getCommunicationLatency();

    int getBufferedQueueLength();

    /**
     * The radius is in meters around a latitude and longitude.
     */
    void submitExplicitGeoPosition(double latitude, double longitude, float radiusInMeters);

    /**
     * Both the point and the radius are in image pixels.
     */
    void submitExplicitPixelPosition(int x, int y, float radiusInPixels);

    /**
     * Integer metric coordinates with a radius in meters.
     */
    void submitExplicitMetricPosition(int x, int y, float radiusInMeters);

    FutureResult<FloorPlan> fetchFloorPlan(String floorPlanId);

    /**
     * The plan whose image is fetched comes from fetchFloorPlan.
     */
    FutureResult<Bitmap> fetchFloorPlanImage(FloorPlan floorPlan, BitmapFactory.Options options);
}
