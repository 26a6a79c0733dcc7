/*
 * Writes a Position into a Parcel and reads it back through CREATOR, checking that every field,
 * including a Bundle extra, survives. writeToParcel and createFromParcel must write and read
 * fields in the same order for this to pass.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcel;

import com.alrirex.sdk.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionParcelTest {

    @Test
    public void positionSurvivesAParcel() {
        Bundle extras = new Bundle();
        extras.putLong("roundtrip", 42);
        // Each field gets a distinct value, so a swapped read order would show up as a mismatch.
        Position position = new Position(new Point(12, 34), new PointF(1.5f, 2.5f), 90f, 60.17, 24.94, 3f, extras);
        Parcel parcel = Parcel.obtain();
        position.writeToParcel(parcel, 0);
        // Rewinding to 0 is required; otherwise createFromParcel would start reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        Position copy = Position.CREATOR.createFromParcel(parcel);
        assertEquals(new Point(12, 34), copy.pixelPoint);
        assertEquals(new PointF(1.5f, 2.5f), copy.metricPoint);
        assertEquals(90f, copy.headingDegrees, 0);
        assertEquals(60.17, copy.latitude, 0);
        assertEquals(24.94, copy.longitude, 0);
        assertEquals(3f, copy.radiusMeters, 0);
        assertEquals(42, copy.extras.getLong("roundtrip"));
        // Returns the parcel to Android's pool once the checks are done.
        parcel.recycle();
    }
}
