/*
 * Holds a floor plan's identity, name and URL, its scale factors in both directions, and its
 * dimensions as public final fields that are set once in the constructor.
 */
package com.alrirex.android;

public class FloorPlan {

    /**
     * Internal ID
     */
    public final String id;

    /** Name */
    public final String name;

    /** URL */
    public final String url;

    /** Meters-to-pixels conversion ratio */
    public final double metricToPixelConversion;

    /** Pixels-to-meters conversion ratio */
    public final double pixelToMetricConversion;

    /** Floorplan dimensions */
    public final double[] dimensions;

    /**
     * The pixel-to-metric ratio comes before the metric-to-pixel ratio in the argument list.
     * mapSpan is stored by reference as dimensions, so later changes to the caller's array are
     * visible here.
     */
    public FloorPlan(String floorPlanId, String name, String url,
                      double pixelToMetricConversion, double metricToPixelConversion,
                      double[] mapSpan) {
        this.id        = floorPlanId;
        this.name                    = name;
        this.url                     = url;
        this.pixelToMetricConversion = pixelToMetricConversion;
        this.metricToPixelConversion = metricToPixelConversion;
        this.dimensions              = mapSpan;
    }
}
