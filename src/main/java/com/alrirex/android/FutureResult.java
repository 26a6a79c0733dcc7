package com.alrirex.android;

import java.io.IOException;

/**
 * This is an asynchronous result for an operation that is executed in a separate background
 * thread.
 *
 * @param <R> the result of the asynchronous operation
 */
public interface FutureResult<R> {

    /**
     * Cancels the operation.
     */
    public void cancel();

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed normally.
     *
     * @return <tt>true</tt> if this task was cancelled before it completed
     */
    public boolean isCanceled();

    /**
     * Waits as long is necessary for the operation to complete, and then returns with
     * the result.
     *
     * @return result of the asynchronous operation
     * @throws java.io.IOException in case of a error situation that may be retried, e.g. network connection lost.
     * @throws com.alrirex.android.AlriRexException in case of a non-retriable error situation
     */
    public R get() throws IOException, AlriRexException;

    /**
     * Sets a {@link ResultCallback} to receive the result of the operation. Also sets a
     * {@link ProgressCallback} to receive progress updates.
     *
     * @param callback         The {@link ResultCallback} to receive the result.
     * @param progressCallback The callback to receive progress updates.
     */
    public void setCallback(ResultCallback<R> callback, ProgressCallback progressCallback);

    /**
     * Sets a {@link ResultCallback} to receive the result of the operation.
     *
     * @param callback The {@link ResultCallback} to receive the result.
     */
    public void setCallback(ResultCallback<R> callback);


}
