package com.alrirex.android;

/**
 * Every method must be implemented, including the deprecated calibration callbacks, because the
 * interface has no default implementations. onServiceFailure takes a plain int error code.
 */
public interface AlriRexListener {

    /**
     * Called when service has been initialized.
     */
    void onServiceInitialized();

    /**
     * Called when initializing service.
     */
    void onServiceInitializing();

    /**
     * Called when service initialization fails.
     */
    void onInitializationFailed(String error);

    /**
     * Called when service is stopped.
     */
    void onServiceStopped();

    /**
     * Called when calibration is ready.
     */
    void onCalibrationReady();

    /**
     * @deprecated
     * Called when calibration is invalid.
     */
    @Deprecated
    void onCalibrationInvalid();

    /**
     * @deprecated
     * Called when calibration fails.
     */
    @Deprecated
    void onCalibrationFailed(String state);

    /**
     * Called when calibration status changes.
     */
    void onCalibrationStatus(CalibrationState state);

    /**
     * Called when service update is available.
     */
    void onServiceUpdate(ServiceState state);

    /**
     * Called when the service fails.
     */
    void onServiceFailure(int errorCode, String reason);


    /**
     * Called when a network change is complete.
     */
    void onNetworkChangeComplete(boolean success);
}
