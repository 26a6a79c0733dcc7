package com.alrirex.android;

import java.io.IOException;

/**
 * A callback when the result of an asynchronous operation is ready
 *
 * @param <R> The type of the {@link FutureResult}
 */
public interface ResultCallback<R> {

    /**
     * Called when the operation has completed and the result is ready.
     *
     * @param result the result of the operation
     */
    public void onResult(R result);

    /**
     * Called when error situation that can be fixed with retry, e.g. network connection lost.
     */
    public void onSystemError(IOException ex);

    /**
     * Called when error situation occurs
     */
    public void onApplicationError(AlriRexException ex);
}
