package com.alrirex._internal;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores events for later upload to the server.
 */
public interface EventStorage extends Closeable {

    /**
     * Reads the stored events for one upload, which ends with commit or cancel. Each reports
     * whether it succeeded.
     */
    interface Transaction {

        /**
         * Called before writeTo, which is the order the upload uses.
         */
        Transaction prepare() throws IOException;
        Transaction writeTo(OutputStream remote) throws IOException;

        boolean cancel();
        boolean commit();

    }

    /**
     * Prepares the storage before an upload.
     */
    void begin() throws IOException;

    /**
     * Writes an event to the storage.
     * @param event to be persisted
     * @throws IOException
     */
    void write(Event event) throws IOException;

    /**
     * Opens a Transaction for reading from storage and possibly removing sent events from storage.
     */
    Transaction openTransaction();


    /**
     * Determines if the storage has any events to upload.
     */
    boolean hasEvents() throws IOException;

    /**
     * Removes all events from the storage.
     * @throws IOException
     */
    void clearAll() throws IOException;

}
