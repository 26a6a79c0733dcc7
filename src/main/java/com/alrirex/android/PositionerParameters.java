package com.alrirex.android;

/**
 * Optional parameters for a positioning session.
 */
public interface PositionerParameters {

    /**
     * Motion mode of the device, or null for the default.
     */
    String getMotionMode();
}
