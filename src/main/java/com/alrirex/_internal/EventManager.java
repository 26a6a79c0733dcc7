/*
 * Persists events on a background writer thread and uploads them in batches. add() puts events on
 * an in-memory queue, and the writer thread takes each one, creates file storage the first time it
 * is needed, and writes the event there. upload() starts an AsyncTask that opens a storage
 * transaction, sends the stored events in one PUT, and then commits, cancels or clears them
 * according to the HTTP status. init() must run before add(), and destroy() stops the writer,
 * which closes the storage when its loop ends.
 */
package com.alrirex._internal;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alrirex.android.ProgressCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps a queue of events to write (asynchronously) and upload to the server.
 * If there's no persistent storage available, new events are dropped.
 */
public class EventManager implements SdkComponent {

    static final String TAG = Logger.tagFor("EventManager");

    /**
     * Unbounded hand-off from callers of add() to the writer thread. It is created in init() and
     * set to null in destroy().
     */
    private LinkedBlockingQueue<Event> queue;
    EventWriterThread writerThread;

    SdkContext context;
    EventStorage storage;
    AsyncTask uploadTask;

    /**
     * Volatile because the writer thread reads it in its loop while destroy() sets it from another
     * thread.
     */
    private volatile boolean stopped;

    @Override
    public void init(SdkContext context) {
        this.context = context;
        this.queue = new LinkedBlockingQueue<Event>();
        this.writerThread = new EventWriterThread();
        this.writerThread.start();
    }

    @Override
    public synchronized void destroy() {
        // The flag is set before the interrupt, so a writer blocked in take() wakes up, sees the
        // flag, and leaves its loop instead of waiting again.
        this.stopped = true;
        this.writerThread.interrupt();
        // add() shares this lock and checks stopped first, so it never reaches the null queue.
        this.queue = null;
    }

    @Override
    public void logStatistics(Bundle bundle) { }

    /**
     * Stores event to storage when it becomes available.
     */
    public synchronized boolean add(Event event) {
        Logger.debug(TAG, "add %s", event);

        // Once destroyed, events are rejected and the caller gets false. The queue does not throw.
        if (stopped) {
            return false;
        }

        this.queue.add(event);
        return true;
    }

    /**
     * Upload all events from storage to the server.
     * Returns immediately.
     */
    public synchronized void upload(final String path) {

        // storage is assigned only by the writer thread on its first event, so until one event has
        // been taken there is nothing to upload.
        if (this.storage == null) {
            Logger.info(TAG, "not uploading, nothing logged or storage not available");
        } else if (this.uploadTask != null) {
            Logger.info(TAG, "pending upload task already running");
        } else {
            this.uploadTask = new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] objects) {

                    EventStorage.Transaction transaction = null;
                    try {
                        storage.begin();
                        transaction = storage.openTransaction();

                        ByteArrayOutputStream payload = new ByteArrayOutputStream();
                        // An empty storage sends no request. The transaction stays open and is
                        // neither committed nor cancelled.
                        if (storage.hasEvents()) {

                            transaction.prepare();
                            transaction.writeTo(payload);
                            payload.close();

                            // StatusResponseParser yields the raw status, and NoErrorHandler stops
                            // a non-2xx response from being thrown, so every status reaches the
                            // checks below.
                            Integer status = context.getUploader().put(new StatusResponseParser(),
                                path,
                                payload.toByteArray()
                            )
                                .withErrorHandler(new NoErrorHandler(this))
                                .get();

                            Logger.debug(TAG, "uploading: %s, got status: %d", payload.toString(), status);

                            final int STATUS_OK = 204;
                            final int STATUS_BAD_REQUEST = 400;

                            // A 204 commits, which removes the sent events. A 400 cancels and
                            // wipes all stored data, because resending would fail the same way.
                            // Any other status, such as 500, only cancels, so the events stay for
                            // the next upload.
                            if (status.intValue() == STATUS_OK) {
                                commitTransaction(transaction);
                            } else if (status.intValue() == STATUS_BAD_REQUEST) {
                                Logger.warning(TAG, "bad request, cleaning all unsent data");
                                cancelTransaction(transaction);
                                storage.clearAll();
                            } else {
                                cancelTransaction(transaction);
                            }
                        } else {
                            Logger.debug(TAG, "no events to upload");
                        }

                    } catch (Exception e) {
                        // Any failure, including storage or network IOExceptions, cancels the
                        // transaction if one was opened, so the events stay in storage.
                        Logger.warn(TAG, e, "uploading events failed " + e);
                        if (transaction != null) {
                            cancelTransaction(transaction);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    // Runs on the thread that owns the AsyncTask's result delivery, and clearing
                    // the field here is what allows the next upload() to start.
                    uploadTask = null;
                }
            };

            this.uploadTask.execute();

        }

    }

    /**
     * Called only from the writer thread. If creation fails, storage stays null and creation is
     * tried again on the next event.
     */
    private boolean ensureStorage() {
        if (storage == null) {
            storage = createStorage();
        }
        return storage != null;
    }

    /**
     * Uses root/events and creates it if it is absent. A directory that cannot be created, read or
     * written, or a FileEventStorage constructor that throws, gives null.
     */
    EventStorage createStorage() {

        final File eventsDir = new File(context.getSdkRootDir(), "events");
        if (!eventsDir.exists()) {
            eventsDir.mkdirs();
        }
        if (eventsDir.exists()
                && eventsDir.canRead()
                && eventsDir.canWrite()) {
            try {
                return new FileEventStorage(eventsDir);
            } catch (IOException e) {
                Logger.error(TAG, e, "error initializing FileEventStorage");
                return null;
            }
        }

        return null;
    }

    /**
     * Cancels the transaction and logs when that fails.
     */
    static void cancelTransaction(EventStorage.Transaction transaction) {
        if (!transaction.cancel()) {
            Logger.warning(TAG, "transaction was not cleanly canceled");
        }
    }

    static void commitTransaction(EventStorage.Transaction transaction) {
        if (!transaction.commit()) {
            Logger.warning(TAG, "transaction was not cleanly committed, some sent events may not be cleared");
        }
    }

    class EventWriterThread extends Thread {

        @Override
        public void run() {

            // An InterruptedException from take() is swallowed, and the loop then re-checks
            // stopped. Events still queued at shutdown are never written.
            while (!stopped) {
                try {

                    final Event event = queue.take();
                    // While storage cannot be created, each event taken is dropped, not put back
                    // on the queue.
                    if (ensureStorage()) {
                        storage.write(event);
                    } else {
                        Logger.warning(TAG, "event storage not available, dropping events");
                    }
                } catch (IOException e) {
                    Logger.error(TAG, e, "saving event failed, skipped");
                } catch (InterruptedException e) {
                    // interrupted by destroy()
                }
            }

            // Closes the storage once the loop exits. The storage may be null here if no event was
            // ever written.
            SdkUtils.closeQuietly(storage);
        }
    }

    /**
     * Parses the response into its raw status code. isError() always returns false.
     */
    static class StatusResponseParser extends BackendRequest<Integer> {

        /**
         * Returns the HTTP status code as is and ignores the body and the progress callback.
         */
        public Integer parseStatus(BackendResponse response, ProgressCallback callback) throws IOException {
            return response.getStatusCode();
        }

        /**
         * Constant false, so isError() also reports no response as an error, and the caller
         * decides from the status.
         */
        public boolean isSuccess(Integer i) {
            return false;
        }

        @Override
        public boolean isError(Integer o) {
            return isSuccess(o);
        }

        @Override
        public Integer parse(BackendResponse response, ProgressCallback callback) throws IOException {
            return parseStatus(response, callback);
        }
    }

}
