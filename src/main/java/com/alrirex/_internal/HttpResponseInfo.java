package com.alrirex._internal;

/**
 * The status part of an HTTP response.
 */
public interface HttpResponseInfo extends HttpMessage {
}
