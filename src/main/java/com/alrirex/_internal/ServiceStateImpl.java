/*
 * Stores one positioning snapshot, received whole through the constructor, and exposes it through
 * the ServiceState getters. Position is kept in three forms, latitude/longitude, integer image
 * coordinates and metric x/y, and each point getter builds a new point object from the stored
 * fields on every call rather than caching one.
 */
package com.alrirex._internal;

import com.alrirex.android.GeoPoint;
import com.alrirex.android.ImagePoint;
import com.alrirex.android.MetricPoint;
import com.alrirex.android.ServiceState;

public class ServiceStateImpl implements ServiceState {

    private int messagesInQueue = 0;
    private int positionI = 0;
    private int positionJ = 0;
    private long roundtrip;
    private double positionLat = 0;
    private double positionLon = 0;
    private double positionX = 0;
    private double positionY = 0;
    private float headingRadians = 0;
    private float radiusMeters = -1;

    /**
     * Image coordinates arrive as doubles but are truncated toward zero by the int casts, e.g.
     * 12.9 becomes 12 and -3.7 becomes -3; every field default is overwritten here.
     */
    public ServiceStateImpl(
            long roundtrip,
            int messagesInQueue,
            double positionLat,
            double positionLon,
            double positionI,
            double positionJ,
            double positionX,
            double positionY,
            float heading,
            float radiusMeters)
    {
        this.roundtrip = roundtrip;
        this.messagesInQueue = messagesInQueue;
        this.radiusMeters = radiusMeters;
        this.positionLat = positionLat;
        this.positionLon = positionLon;
        this.positionI = (int)positionI;
        this.positionJ = (int)positionJ;
        this.positionX = positionX;
        this.positionY = positionY;
        this.headingRadians = heading;
    }

    public GeoPointImpl toGeoPoint() {
        return new GeoPointImpl(positionLat, positionLon);
    }

    public ImagePointImpl toImagePoint() {
        return new ImagePointImpl(positionI, positionJ);
    }

    /**
     * Metric coordinates are narrowed from double to float here, so large or finely resolved
     * values lose precision.
     */
    public MetricPointImpl toMetricPoint() {
        return new MetricPointImpl((float) positionX, (float) positionY);
    }

    @Override
    public double getHeadingDegrees() {
        // map heading into [0, 360) degrees
        double h = Math.toDegrees(AngleUtils.normalizeRadians(headingRadians));
        // Negative degrees are shifted up by a full turn, e.g. if the normalized heading is -π/2
        // radians, Math.toDegrees gives -90 and this returns 270.
        if (h < 0) {
            h = 360+h;
        }
        return h;
    }

    @Override
    public double getUncertainty() {
        // The float radius is widened to double and returned unchanged, including any negative
        // value passed to the constructor.
        return this.radiusMeters;
    }

    @Override
    public long getRoundtrip() {
        return roundtrip;
    }

    @Override
    public int getMessagesInQueue() {
        return messagesInQueue;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ServiceStateImpl{");
        sb.append("messagesInQueue=").append(messagesInQueue);
        sb.append(", position_i=").append(positionI);
        sb.append(", position_j=").append(positionJ);
        sb.append(", roundtrip=").append(roundtrip);
        sb.append(", position_lat=").append(positionLat);
        sb.append(", position_lon=").append(positionLon);
        sb.append(", position_x=").append(positionX);
        sb.append(", position_y=").append(positionY);
        sb.append(", headingRadians=").append(headingRadians);
        sb.append(", radiusMeters=").append(radiusMeters);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public MetricPoint getMetricPoint() {
        return toMetricPoint();
    }

    @Override
    public ImagePoint getImagePoint() {
        return toImagePoint();
    }

    @Override
    public GeoPoint getGeoPoint() {
        return toGeoPoint();
    }
}
