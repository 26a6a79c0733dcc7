/*
 * Exposes a geographic position as two doubles, latitude and longitude.
 */
package com.alrirex.android;

/**
 * Geographical location in degrees.
 */
public interface GeoPoint {

    double getLatitude();

    double getLongitude();
}
