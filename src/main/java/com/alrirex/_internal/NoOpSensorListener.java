/*
 * Implements SensorEventListener with empty bodies, so every sensor reading and accuracy change
 * passed to it is simply dropped.
 */
package com.alrirex._internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sensor listener that ignores all events.
 */
public class NoOpSensorListener implements SensorEventListener {
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
