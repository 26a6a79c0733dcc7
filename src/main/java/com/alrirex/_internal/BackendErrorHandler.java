/*
 * Turns failed backend responses into AlriRexException instances. isError decides whether a
 * response failed from its success flag, and toException logs the response and wraps a numeric
 * code that toErrorCode derives from the HTTP status.
 */
package com.alrirex._internal;

import com.alrirex.android.AlriRexException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Used as a callback for determining request response error handling.
 */
public class BackendErrorHandler {

    /**
     * Any response that does not report success counts as an error; since the class is not final,
     * a subclass can override this to accept other responses.
     */
    public boolean isError(BackendResponse response) {
        return !response.isSuccessful();
    }
    
    /**
     * Groups HTTP status codes into the library's error codes. For example, 404 and 410 both give
     * 4005, and 408 and 504 both give 4002; any status not listed, including every 2xx and other
     * 5xx codes, gives 0.
     */
    public static int toErrorCode(int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return 4003;
            case HttpURLConnection.HTTP_BAD_REQUEST:
            case HttpURLConnection.HTTP_BAD_METHOD:
            case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
            case HttpURLConnection.HTTP_PROXY_AUTH:
                return 4001;
            case HttpURLConnection.HTTP_FORBIDDEN:
                return 4004;
            case HttpURLConnection.HTTP_NOT_FOUND:
            case HttpURLConnection.HTTP_GONE:
                return 4005;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                return 4002;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return 4007;
            case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return 4006;
            default:
                return 0;
        }
    }
    
    public AlriRexException toException(BackendResponse response) {
        try {
            // Reading the body can throw IOException, so the fallback below logs only the status
            // and message instead of letting the exception escape.
            Logger.debug("BackendErrorHandler", "converting response to error, code: %d, message: %s, body: %s",
                    response.getStatusCode(), response.getMessage(), response.getBody());
        } catch (IOException e) {
            Logger.debug("BackendErrorHandler", "converting response to error, code: %d, message: %s",
                    response.getStatusCode(), response.getMessage());
        }
        // The message text is fixed, so callers tell failures apart only by the derived code.
        return new AlriRexException("Backend access error", toErrorCode(response.getStatusCode()));
    }
}
