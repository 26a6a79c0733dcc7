/*
 * Exposes a floor plan pixel position as two integers, i and j.
 */
package com.alrirex.android;

/**
 * Location on the floor plan image in pixels.
 */
public interface ImagePoint {

    int getI();

    int getJ();
}
