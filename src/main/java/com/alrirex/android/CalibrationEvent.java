package com.alrirex.android;

/**
 * Calibration events reported through {@link CalibrationState}.
 */
public enum CalibrationEvent {
    /** Calibration is in progress. */
    ONGOING
}
