/*
 * A protocol decoding failure.
 */
package com.alrirex._internal;

import java.io.IOException;

/**
 * Thrown when protocol message bytes are malformed or truncated.
 */
public class ProtocolException extends IOException {

    /**
     * Because it is an IOException, any IOException handler around parsing also catches it.
     */
    private static final long serialVersionUID = 1L;

    public ProtocolException(String message) {
        super(message);
    }
}
