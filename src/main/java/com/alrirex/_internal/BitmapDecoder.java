/*
 * Decodes a backend response body into a Bitmap using the BitmapFactory options given at
 * construction. parse hands off to decodeBitmap, which can wrap the body stream so that each read
 * reports progress to a callback.
 */
package com.alrirex._internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrirex.android.ProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder extends BackendRequest<Bitmap> {

    private BitmapFactory.Options decodeOptions;

    public BitmapDecoder(BitmapFactory.Options decodeOptions) {
        this.decodeOptions = decodeOptions;
    }

    /**
     * The progress wrapper is added only when a listener is given, and the total it reports is the
     * response's content length. BitmapFactory returns null when the bytes cannot be decoded.
     */
    public Bitmap decodeBitmap(BackendResponse response, final ProgressCallback listener) throws IOException {
        InputStream input = response.getInputStream();
        if (listener != null) {
            input = new ProgressInputStream(input, response.getContentLength()) {
                @Override
                protected void onProgress(long readCount, long totalSize) {
                    listener.onProgress(readCount, totalSize);
                }
            };
        }
        return BitmapFactory.decodeStream(input, null, decodeOptions);
    }

    @Override
    public boolean isError(Bitmap response) {
        // No bitmap result counts as an error.
        return false;
    }

    @Override
    public Bitmap parse(BackendResponse response, ProgressCallback listener) throws IOException {
        return decodeBitmap(response, listener);
    }
}
