/*
 * Wraps an OkHttp Call as a BackendFuture that runs either blocking through get() or
 * asynchronously through setCallback(). Each path wraps the raw response in a BackendResponse,
 * asks the error handler whether it is an error, and otherwise hands it to the BackendRequest
 * parser. Fetch and parse durations are stored on the instance. withErrorHandler() may replace the
 * handler before the call runs.
 */
package com.alrirex._internal;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ProgressCallback;
import com.alrirex.android.ResultCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts an OkHttp Call into a BackendFuture. It runs either blocking through get() or enqueued
 * through setCallback, and records how long the fetch and the parse took.
 */
class ResponseTask<T> implements BackendFuture<T> {

    private Call call;
    private BackendRequest<T> parser;
    private BackendErrorHandler errorHandler;
    /**
     * Durations in nanoseconds from the latest run. decodeNanos is left unchanged when the error
     * handler rejects the response.
     */
    private long decodeNanos;
    private long fetchNanos;

    ResponseTask(
            Call call,
            BackendRequest<T> parser,
            BackendErrorHandler errorHandler
    ) {
        this.call = call;
        this.parser = parser;
        this.errorHandler = errorHandler;
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public T get() throws IOException, AlriRexException {
        // fetchNanos covers only the blocking execute() until the headers arrive. Reading the body
        // happens inside parse() and is counted in decodeNanos.
        final long startNanos = System.nanoTime();
        final Response response = call.execute();
        fetchNanos = System.nanoTime() - startNanos;

        final BackendResponse wrapperResponse = wrapResponse(response);

        // The error check happens before parsing, so a rejected response is never parsed. The
        // parser receives no progress callback on this path.
        if (errorHandler.isError(wrapperResponse)) {
            throw errorHandler.toException(wrapperResponse);
        }

        final long decodeStartNanos = System.nanoTime();
        final T result = parser.parse(wrapperResponse, null);
        this.decodeNanos = System.nanoTime() - decodeStartNanos;

        return result;
    }

    @Override
    public void setCallback(ResultCallback<T> callback) {

        setCallback(callback, null);

    }

    @Override
    public void setCallback(final ResultCallback<T> callback, final ProgressCallback progress) {

        // The clock starts at enqueue, so fetchNanos includes time spent waiting in OkHttp's
        // dispatcher queue.
        final long startNanos = System.nanoTime();

        call.enqueue(new Callback() {


            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures go to onSystemError, while responses rejected by the handler
                // go to onApplicationError. Exceptions thrown by the parser propagate out of
                // onResponse.
                callback.onSystemError(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                fetchNanos = System.nanoTime() - startNanos;

                BackendResponse wrapperResponse = wrapResponse(response);

                if (errorHandler.isError(wrapperResponse)) {
                    callback.onApplicationError(errorHandler.toException(wrapperResponse));
                } else {
                    long decodeStartNanos = System.nanoTime();

                    T result = parser.parse(wrapperResponse, progress);

                    decodeNanos = System.nanoTime() - decodeStartNanos;

                    callback.onResult(result);
                }
            }
        });

    }

    @Override
    public BackendFuture<T> withErrorHandler(BackendErrorHandler errorHandler) {
        // Null is rejected, and this is returned so calls can chain into get(), as EventManager
        // does.
        this.errorHandler = Preconditions.checkNotNull(errorHandler, "errorHandler must be non null");
        return this;
    }

    @Override
    public BackendRequest<T> getRequest() {
        return parser;
    }

    /**
     * The wrapper reads the live response lazily. getBody() and getInputStream() consume the same
     * one-shot OkHttp body, so only one of them can be used for each response.
     */
    private BackendResponse wrapResponse(final Response response) {
        return new BackendResponse() {
            @Override
            public InputStream getInputStream() {
                return response.body().byteStream();
            }

            @Override
            public int getStatusCode() {
                return response.code();
            }

            @Override
            public String getBody() throws IOException {
                return response.body().string();
            }

            @Override
            public boolean isSuccessful() {
                return response.isSuccessful();
            }

            @Override public String getMessage() {
                return response.message();
            }

            @Override
            public long getContentLength() throws IOException {
                return response.body().contentLength();
            }
        };

    }
}
