package com.alrirex.android;

/**
 * Information related to the current location (fix).
 */
public interface ServiceState {
    /**
     * Get geographical location.
     */
    public GeoPoint getGeoPoint();

    /**
     * Get metric location.
     */
    public MetricPoint getMetricPoint();

    /**
     * Get image location on floor plan.
     */
    public ImagePoint getImagePoint();

    /**
     * Get heading (degrees).
     */
    public double getHeadingDegrees();

    /**
     * Get horizontal measurement uncertainty.
     */
    public double getUncertainty();

    /**
     * Round-trip time of client to server request
     */
    public long getRoundtrip();

    /**
     * Number of waiting messages to be submitted
     */
    public int getMessagesInQueue();
}
