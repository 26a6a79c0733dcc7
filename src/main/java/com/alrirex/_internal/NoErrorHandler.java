package com.alrirex._internal;

import android.os.AsyncTask;

/**
 * Reports no response as an error, so callers inspect the status themselves. The task is only
 * stored.
 */
class NoErrorHandler extends BackendErrorHandler {
    final AsyncTask task;

    NoErrorHandler(AsyncTask task) {
        this.task = task;
    }

    @Override
    public boolean isError(BackendResponse response) {
        return false;
    }
}
