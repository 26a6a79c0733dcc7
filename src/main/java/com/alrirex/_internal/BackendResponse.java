/*
 * Gives parsers and error handlers one read view of a response: the raw stream, the status, the
 * body text and its length.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * A backend response as the request parsers and error handlers read it.
 */
public interface BackendResponse {

    InputStream getInputStream();

    int getStatusCode();

    String getBody() throws IOException;

    boolean isSuccessful();

    String getMessage();

    long getContentLength() throws IOException;
}
