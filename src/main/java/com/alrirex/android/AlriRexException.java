package com.alrirex.android;

/**
 * Thrown if AlriRex is in incorrect state to complete the request to API.
 *
 * @see ErrorCodes
 */
public class AlriRexException extends Exception {

    private static final long serialVersionUID = -3802842987047437459L;

    /**
     * Stays UNKNOWN for constructors that take no code.
     */
    private int mErrorCode = ErrorCodes.UNKNOWN;

    /**
     * Construct an AlriRexException with the specified detail
     * message.
     *
     * @param message The detail message (which is saved for
     *                later retrieval by the {@link #getMessage()}
     *                method).
     */
    public AlriRexException(String message) {
        super(message);
    }

    public AlriRexException(String message, int errorCode) {
        // A null cause still gets the code appended to the message.
        this(message, errorCode, null);
    }

    public AlriRexException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The error code is appended to the message.
     */
    public AlriRexException(String message, int errorCode, Throwable cause) {
        // Example: ("Timeout", 4002) gives "Timeout (4002)", and a null message gives "(4002)".
        super((message != null) ? message + " (" + errorCode + ")" : "(" + errorCode + ")", cause);
        mErrorCode = errorCode;
    }

    /**
     * Get error code.
     *
     * @see ErrorCodes
     */
    public int getErrorCode() {
        return mErrorCode;
    }

}
