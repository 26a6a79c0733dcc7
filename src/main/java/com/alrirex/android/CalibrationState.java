package com.alrirex.android;

/**
 * Represents the current state of calibration.
 */
public interface CalibrationState {

    /**
     * Calibration percentage.
     */
    public float getPercentage();

    /**
     * Get the calibration event
     */
    public CalibrationEvent getCalibrationEvent();
}
