/*
 * Extends FutureResult with access to the originating request and a chainable way to set the
 * BackendErrorHandler used on the result.
 */
package com.alrirex._internal;

import com.alrirex.android.FutureResult;

public interface BackendFuture<T> extends FutureResult<T> {

    BackendRequest<T> getRequest();

    BackendFuture<T> withErrorHandler(BackendErrorHandler errorHandler);

}
