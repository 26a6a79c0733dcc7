/*
 * Holds one computed position: a pixel point, a metric point, a heading, latitude and longitude,
 * an accuracy radius and an extras Bundle. It can be sent through a Parcel. writeToParcel and the
 * private Parcel constructor, reached through CREATOR, read and write the fields in the same fixed
 * order. Every field except extras is final.
 */
package com.alrirex.sdk;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Position implements Parcelable {
    public final Point pixelPoint;
    public final PointF metricPoint;
    public final float headingDegrees;
    public final double latitude;
    public final double longitude;
    public final float radiusMeters;
    /**
     * Not final, so callers can replace it after construction.
     */
    public Bundle extras;

    public Position(Point pixelPoint, PointF metricPoint, float headingDegrees, double latitude, double longitude, float radiusMeters, Bundle extras) {
        this.pixelPoint = pixelPoint;
        this.metricPoint = metricPoint;
        this.headingDegrees = headingDegrees;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radiusMeters = radiusMeters;
        // A null argument becomes Bundle.EMPTY, so objects built here never hold null extras.
        this.extras = extras != null ? extras : Bundle.EMPTY;
    }

    private Position(Parcel src) {
        // Point, PointF and Bundle are framework classes, so the framework's class loader can load
        // all three nested parcelables.
        ClassLoader loader = Point.class.getClassLoader();
        pixelPoint = src.readParcelable(loader);
        metricPoint = src.readParcelable(loader);
        headingDegrees = src.readFloat();
        latitude = src.readDouble();
        longitude = src.readDouble();
        radiusMeters = src.readFloat();
        extras = src.readParcelable(loader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, or every later
        // field would be read from the wrong bytes.
        dest.writeParcelable(pixelPoint, flags);
        dest.writeParcelable(metricPoint, flags);
        dest.writeFloat(headingDegrees);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radiusMeters);
        dest.writeParcelable(extras, flags);
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {

        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
