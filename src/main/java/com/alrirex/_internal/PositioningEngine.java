package com.alrirex._internal;

/**
 * Engine that turns IMU samples and Wi-Fi scans into packages. Calibration results go to
 * registered calibration listeners, and finished packages go to the listener given to
 * setPackageListener.
 */
public interface PositioningEngine extends SdkComponent {

    interface PackageListener {
        /**
         * Callback when a new package is ready for transmission.
         *
         * @param pkg the package
         */
        void onPackage(byte[] pkg);
    }

    interface CalibrationListener {
        void onCalibrationFinished(int which, double[] bias);

        void onCalibrationOngoing(int which, double progress);

        void onCalibrationFailed(int which);
    }

    /**
     * which selects the IMU sensor, and the timestamp is in nanoseconds.
     */
    void addSampleIMU(int which, long timestampNs, double x, double y, double z);

    void addWifiScan(String bssid, String ssid, int rssi, int frequency, long timestampNs);

    void registerCalibrationListener(CalibrationListener l);


    /**
     * @param l listener to get notified of the package production
     */
    void setPackageListener(PackageListener l);


    void startForcedCalibration();

    void stopForcedCalibration();

    void startBackgroundCalibration();

    void stopBackgroundCalibration();

    /**
     * starts producing packages for positioning purposes
     */
    void startPositioning();

    /**
     * stops producing packages for positioning purposes
     */
    void stopPositioning();

    void addParameters(String parameters);

}
