/*
 * Wraps a stream and keeps a running count of the bytes the read methods deliver. After each read
 * that does not hit end of stream, it reports that count and the given total to the subclass's
 * onProgress. Every other call passes straight through to the wrapped stream.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream decorator that tracks progress on reading.
 */
public abstract class ProgressInputStream extends InputStream {

    private InputStream innerStream;
    /**
     * Stored as given and never compared with readCount.
     */
    private long totalSize;
    private long readCount;

    public ProgressInputStream(InputStream inputStream, long totalSize) {
        this.innerStream = inputStream;
        this.totalSize = totalSize;
    }

    @Override
    public int read() throws IOException {
        int res = innerStream.read();
        if (res != -1) {
            readCount++;
            notifyProgress();
        }
        return res;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int bytesRead = innerStream.read(buffer);
        // End of stream (-1) adds nothing and triggers no callback. For example, a 100-byte stream
        // read into a 4096-byte buffer reports (100, total) once, then returns -1 with no
        // callback.
        if (bytesRead != -1) {
            readCount += bytesRead;
            notifyProgress();
        }
        return bytesRead;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = innerStream.read(b, off, len);
        if (bytesRead != -1) {
            readCount += bytesRead;
            notifyProgress();
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        innerStream.close();
    }

    @Override
    public int available() throws IOException {
        return innerStream.available();
    }

    @Override
    public void mark(int readLimit) {
        innerStream.mark(readLimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        innerStream.reset();
    }

    @Override
    public boolean markSupported() {
        return innerStream.markSupported();
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are not added to readCount, and reset does not roll it back, so bytes read
        // again after reset are counted again.
        return innerStream.skip(n);
    }

    private void notifyProgress() {
        onProgress(readCount, totalSize);
    }

    protected abstract void onProgress(long readCount, long totalSize);
}
