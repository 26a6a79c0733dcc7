package com.alrirex.android;

/**
 * Receives progress updates of a running operation, e.g. a download.
 */
public interface ProgressCallback {

    /**
     * @param readCount bytes read so far
     * @param totalSize total bytes expected, or -1 when unknown
     */
    void onProgress(long readCount, long totalSize);
}
