/*
 * Yields the HTTP status code as the result without reading the body, and classes no code as an
 * error.
 */
package com.alrirex._internal;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;

public class IntegerHandler extends BackendRequest<Integer> {

    @Override
    public Integer parse(BackendResponse resp, ProgressCallback progressCallback)
            throws IOException {
        return resp.getStatusCode();
    }

    @Override
    public boolean isError(Integer value) {
        return false;
    }
}
