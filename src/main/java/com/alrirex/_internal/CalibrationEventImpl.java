/*
 * An immutable pair of a calibration event and its percentage, passed to listeners as a
 * CalibrationState.
 */
package com.alrirex._internal;

import com.alrirex.android.CalibrationEvent;
import com.alrirex.android.CalibrationState;

public class CalibrationEventImpl implements CalibrationState {

    private final CalibrationEvent event;
    private final float percentage;

    public CalibrationEventImpl(CalibrationEvent event, float percentage) {
        this.event = event;
        this.percentage = percentage;
    }

    @Override
    public float getPercentage() {
        return percentage;
    }

    @Override
    public CalibrationEvent getCalibrationEvent() {
        return event;
    }
}
