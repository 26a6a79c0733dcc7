package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

/**
 * Turns a backend response into a result of type T.
 */
public abstract class BackendRequest<T> {

    /**
     * @param progressCallback null when the caller wants no progress
     */
    public abstract T parse(BackendResponse response, ProgressCallback progressCallback) throws IOException;

    /**
     * Tells whether a parsed result is an error answer of the backend.
     */
    public abstract boolean isError(T value);
}
