/*
 * Appends serialized events to a live file named events.bin in one directory and later hands what
 * has built up over in batches. Each write puts a comma before every event but the first in the
 * current file, so a file holds a comma-separated run without brackets. A Transaction first
 * rotates the live file to a unique events.bin.<nanoTime> name, then marks each rotated file by
 * appending "_", and writeTo joins the marked files into one bracketed list. commit deletes the
 * marked files, while cancel strips the "_" so the next transaction picks them up again. writer,
 * currentFile and eventCount describe the live file and are reset together by close.
 */
package com.alrirex._internal;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stores events to files in a directory and writes them out as a bracketed,
 * comma-separated list.
 */
public class FileEventStorage implements EventStorage, Closeable {
    private static final String TAG = Logger.tagFor("FileEventStorage");

    /**
     * Prefix of rotated and marked files; the trailing dot keeps the live file "events.bin" out of
     * listEventFiles, so hasEvents and clearAll see only rotated or marked files.
     */
    private static final String EVENT_FILE_PREFIX = "events.bin.";
    /**
     * Appended to a file name while it belongs to a transaction; restoreFileNames strips exactly
     * one character, so this must stay one character long.
     */
    private static final String EVENT_FILE_SUFFIX = "_";
    private static final String EVENT_FILE_NAME = "events.bin";

    private File directory;
    private PrintWriter writer;
    private EventSerializer serializer;
    private File currentFile;

    /**
     * Events written to the live file since it was opened; it decides whether a comma is needed
     * and whether close deletes the file as empty.
     */
    private int eventCount = 0;

    /**
     * Opening the file here rotates any events.bin already in the directory, so events from an
     * earlier run are kept as a rotated file instead of being truncated.
     */
    FileEventStorage(File directory) throws IOException {
        this.directory = directory;
        this.serializer = new EventSerializer();

        openNewFile();
    }

    @Override
    public void write(Event event) throws IOException {
        // The separator goes before the event rather than after it, so a file never ends in a
        // comma and writeTo can copy it between brackets unchanged.
        if (eventCount > 0) writer.print(',');

        String eventString = serializer.serialize(event);

        Logger.debug(TAG, "appending event %d: %s to file: %s", eventCount, eventString, currentFile);

        writer.print(eventString);

        eventCount++;
    }

    @Override
    public EventStorage.Transaction openTransaction() {
        return new Transaction();
    }

    @Override
    public boolean hasEvents() throws IOException {
        File[] files = listEventFiles(false);

        return files.length > 0;
    }

    @Override
    public void clearAll() throws IOException {
        // Only rotated and marked files are deleted; the live file and its writer stay untouched.
        File[] files = listEventFiles(false);

        for (File file : files) {
            file.delete();
        }
    }

    @Override
    public void close() throws IOException {
        // Closing twice, or before a file is open, throws; openNewFile therefore closes only when
        // currentFile is set.
        if (writer == null || currentFile == null) {
            throw new IllegalStateException("cannot close, stream not open");
        }

        writer.flush();
        writer.close();

        // A file that received no events is deleted so it never gets rotated; e.g. preparing a
        // transaction with zero new writes leaves no events.bin for openNewFile to rename.
        if (eventCount == 0) {
            boolean success = currentFile.delete();
            if (!success) Logger.warning(TAG, "deleting empty events file failed: %s", currentFile);
        }

        writer = null;
        currentFile = null;
        eventCount = 0;
    }

    @Override
    public void begin() throws IOException {
        // Beginning only pushes buffered events to disk; it does not start a new file.
        flush(false);
    }

    /**
     * Flushes the current events writer, or if newFile is true, closes it and opens a new file.
     *
     * <p>If newFile==true, an existing events file is renamed and kept on disk.
     *
     * @param newFile forces a new file allocation if true
     *
     * @throws IOException in case of file i/o failure
     */
    void flush(boolean newFile) throws IOException {
        if (newFile) {
            openNewFile();
        } else {
            if (writer == null) {
                throw new IllegalStateException("cannot flush, stream not open");
            }

            writer.flush();
        }
    }

    /**
     * Returns old event files
     *
     * @param sort sort by file names
     * @return array of event files in this directory
     *
     * @throws IOException in case of file i/o failure
     */
    File[] listEventFiles(boolean sort) throws IOException {
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith(EVENT_FILE_PREFIX);
            }
        });

        // listFiles returns null when the directory cannot be read, which is reported as an I/O
        // failure instead of an empty list.
        if (files == null) {
            throw new IOException("could not list files in directory: " + directory);
        }

        if (sort) {
            // Files are ordered by plain string comparison of their names, so prepare hands
            // writeTo a fixed order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
        }

        return files;
    }

    /**
     * Rename event files for upload. Does not change the order of the files.
     */
    private File[] renameForUpload(File[] oldFileNames) throws IOException {
        File[] newFileNames = new File[oldFileNames.length];
        IOException e = null;
        // Rename the files on disk...
        for (int i = 0; i < oldFileNames.length; i++) {
            File oldFile = oldFileNames[i];
            String oldName = oldFile.getName();
            // A name already ending in "_" comes from an earlier transaction that was neither
            // committed nor cancelled; it is taken as it is and sent again.
            if (!oldName.endsWith(EVENT_FILE_SUFFIX)) {
                File newFile = new File(directory, oldName + EVENT_FILE_SUFFIX);
                if (!oldFile.renameTo(newFile)) {
                    // A failed rename does not stop the loop; the remaining files are still
                    // processed and one exception is thrown at the end.
                    e = new IOException("failed to rename file for sending");
                }
                newFileNames[i] = newFile;
            } else {
                newFileNames[i] = oldFile;
            }
        }
        if (e != null) {
            throw e;
        }
        return newFileNames;
    }

    private static void restoreFileNames(File[] files) throws IOException {
        IOException e = null;
        for (File file : files) {
            String currentName = file.getName();

            if (currentName.endsWith(EVENT_FILE_SUFFIX)) {
                // Dropping the last character removes the "_", e.g. events.bin.42_ becomes
                // events.bin.42.
                File restoredName = new File(file.getParentFile(), currentName.substring(0, currentName.length() - 1));

                boolean success = file.renameTo(restoredName);

                if (!success) {
                    e = new IOException("failed renaming file: " + file + " to: " + restoredName);
                }
            }
        }
        if (e != null) {
            throw e;
        }
    }

    private void openNewFile() throws IOException {
        if (currentFile != null) {
            // if currently open files, close
            close();
        }

        File eventFile = new File(directory, EVENT_FILE_NAME);

        if (eventFile.exists()) {
            // file exists so move it to old event file name, and create new "primary" event file

            File rotatedName;

            // The nanoTime appendix is retried until no file has that name, so an earlier rotated
            // file is never overwritten.
            do {
                // generate unique name within directory
                String appendix = "." + System.nanoTime();
                rotatedName = new File(directory, EVENT_FILE_NAME + appendix);
            } while (rotatedName.exists());

            if (!eventFile.renameTo(rotatedName)) {
                throw new IOException("could not rename file: " + eventFile);
            }

            currentFile = new File(directory, EVENT_FILE_NAME);
        } else {
            currentFile = eventFile;
        }

        // PrintWriter creates or truncates events.bin; the rename above means no stored events are
        // lost to truncation.
        writer = new PrintWriter(currentFile);
    }

    /**
     * prepare must run first; writeTo, commit and cancel throw while files is still null.
     */
    class Transaction implements EventStorage.Transaction {
        private File[] files;

        @Override
        public EventStorage.Transaction prepare() throws IOException {
            // Rotating first makes the events written so far part of this batch, while later
            // writes go to a fresh live file.
            openNewFile();
            files = renameForUpload(listEventFiles(true));
            return this;
        }

        @Override
        public EventStorage.Transaction writeTo(OutputStream outputStream) throws IOException {
            if (files == null) {
                throw new IllegalStateException("begin has not been called");
            }

            Logger.debug(TAG, "reading event data from files: %s", Arrays.toString(files));

            // deal with the stream

            PrintWriter writer = new PrintWriter(outputStream);

            writer.print('[');

            int count = 0;
            // count tracks files actually copied, so commas fall only between non-empty files;
            // files of sizes 10, 0 and 7 yield "[first,third]" with the empty one skipped.
            for (int i = 0, len = files.length; i < len; i++) {
                File evFile = files[i];
                if (evFile.length() > 0) {
                    if (count > 0) {
                        writer.print(',');
                        writer.flush();
                    }

                    SdkUtils.copyFileToWriter(files[i], writer);
                    writer.flush();
                    count++;
                } else {
                    Logger.warning(TAG, "zero length events file: %s, skipping", evFile);
                }
            }

            writer.print(']');
            writer.flush();
            // PrintWriter keeps the stream's IOException to itself, so it is raised here.
            if (writer.checkError()) {
                throw new IOException("writing events to the stream failed");
            }

            return this;
        }

        @Override
        public boolean commit() {
            if (files == null) {
                throw new IllegalStateException("begin has not been called");
            }

            boolean success = true;

            // Every file is tried even after a failed delete; the result is false if any file
            // remained.
            for (File file : files) {
                if (!file.delete()) {
                    success = false;
                }
            }

            return success;
        }

        @Override
        public boolean cancel() {
            if (files == null) {
                throw new IllegalStateException("begin has not been called");
            }

            try {
                // Restoring the names returns the files to the events.bin.<nanoTime> form, so the
                // next prepare lists them again.
                restoreFileNames(files);
                return true;
            } catch (IOException e) {
                Logger.warn(TAG, e, "clearing transaction files failed: %s", Arrays.toString(files));
            }

            return false;
        }
    }
}
