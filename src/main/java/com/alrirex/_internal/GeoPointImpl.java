/*
 * An immutable latitude and longitude pair that implements the public GeoPoint.
 */
package com.alrirex._internal;

import com.alrirex.android.GeoPoint;

public class GeoPointImpl implements GeoPoint {

    private final double latitude;
    private final double longitude;

    public GeoPointImpl(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }
}
