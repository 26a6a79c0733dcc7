/*
 * Unzips gzip response bodies on the way back to the caller. Responses without a gzip
 * Content-Encoding pass through as they are.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.GzipSource;
import okio.Okio;

/**
 * The requests ask for gzip themselves, so OkHttp leaves a gzip body as it is: this unzips it.
 */
public class ApplicationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return response;
        }
        // A length of -1 marks the size of the unzipped body as unknown, because it is only known
        // after reading.
        ResponseBody body = ResponseBody.create(response.body().contentType(), -1,
                Okio.buffer(new GzipSource(response.body().source())));
        // Both headers describe the zipped bytes, so they are dropped to match the new body.
        return response.newBuilder()
                .removeHeader("Content-Encoding")
                .removeHeader("Content-Length")
                .body(body)
                .build();
    }
}
