package com.alrirex.android;

/**
 * The leading digit groups the codes: 1xxx device or network, 2xxx positioning service, 3xxx
 * access and maps, 4xxx requests and server. Some numbers, such as 2004 and 3004, are not defined.
 * UNKNOWN is the default reported by AlriRexException when no code is given.
 */
public class ErrorCodes {

    /**
     * Unspecified error
     */
    public static final int UNKNOWN = 0;

    /**
     * No network
     */
    public static final int NO_NETWORK = 1001;

    /**
     * Sensor error
     */
    public static final int SENSOR_ERROR = 1002;

    /**
     * Sampling rate too low
     */
    public static final int LOW_SAMPLING_RATE = 1003;

    /**
     * Error in communication with positioning backend
     */
    public static final int NO_CONNECTION_TO_POSITIONING = 2001;

    /**
     * Unspecified internal positioning service error
     */
    public static final int INTERNAL_POSITIONING_SERVICE_ERROR = 2002;

    /**
     * Version mismatch
     */
    public static final int VERSION_MISMATCH = 2003;

    /**
     * Positioning session timed out
     */
    public static final int POSITIONING_SESSION_TIMEOUT = 2005;

    /**
     * Positioning denied
     */
    public static final int POSITIONING_DENIED = 3001;

    /**
     * No positioning time left
     */
    public static final int NO_POSITIONING_TIME_LEFT = 3002;

    /**
     * Map not found
     */
    public static final int MAP_NOT_FOUND = 3003;

    /**
     * Not supported
     */
    public static final int NOT_SUPPORTED = 3005;

    /**
     * @deprecated
     * Device not calibrated
     */
    @Deprecated
    public static final int NOT_CALIBRATED = 3006;

    /**
     * Bad Request. The request could not be processed.
     */
    public static final int BAD_REQUEST = 4001;

    /**
     * Request Timeout. The request timed out.
     */
    public static final int REQUEST_TIMEOUT = 4002;

    /**
     * Missing or invalid credentials
     */
    public static final int INVALID_CREDENTIALS = 4003;

    /**
     * Permission denied
     */
    public static final int PERMISSION_DENIED = 4004;

    /**
     * Content unavailable
     */
    public static final int CONTENT_UNAVAILABLE = 4005;

    /**
     * Service unavailable
     */
    public static final int SERVICE_UNAVAILABLE = 4006;

    /**
     * Bad response from the server
     */
    public static final int BAD_RESPONSE = 4007;
}
