/*
 * Declares two listener contracts: one reports service failures and positioning or service state
 * changes with Bundle extras, the other reports calibration failure, state and progress as
 * numbers.
 */
package com.alrirex._internal;

import android.os.Bundle;

public interface ServiceCallbacks {

    interface BundleCallback {

        void onServiceFailure(int errorCode, String message, Bundle extras);

        void onPositioningStateChange(int state, Bundle extras);

        void onServiceStateChange(int state);
    }

    interface NumericCallback {

        void onCalibrationFailed(int type);

        void onCalibrationState(int type, int state);

        void onCalibrationProgress(int type, float progress);
    }
}
