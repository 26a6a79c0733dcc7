/*
 * Pairs one geographic point with its floor plan points. The array is stored and returned as
 * given.
 */
package com.alrirex._internal;

/**
 * A floor plan marker: one geographical point and where it lies on the floor plan.
 */
public class Marker {

    private final GeoPointImpl geoPoint;
    private final FloorPoint[] floorPoints;

    public Marker(GeoPointImpl geoPoint, FloorPoint[] floorPoints) {
        this.geoPoint = geoPoint;
        this.floorPoints = floorPoints;
    }

    public GeoPointImpl getGeoPoint() {
        return geoPoint;
    }

    public FloorPoint[] getFloorPoints() {
        return floorPoints;
    }
}
