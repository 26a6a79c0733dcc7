/*
 * Logs the method and URL of each request, then the status code and elapsed time of its response.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Logs each request and its response status at verbose level.
 */
public class LoggingInterceptor implements Interceptor {

    static final String TAG = Logger.tagFor("BackendHttp");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is used because it measures elapsed time and does not follow wall-clock
        // changes.
        long start = System.nanoTime();
        Logger.verbose(TAG, "--> %s %s", request.method(), request.urlString());
        Response response = chain.proceed(request);
        Logger.verbose(TAG, "<-- %d %s (%d ms)", response.code(), request.urlString(),
                (System.nanoTime() - start) / 1000000);
        return response;
    }
}
