package com.alrirex._internal;

/**
 * An HTTP request message.
 */
public interface HttpRequest extends HttpMessage {
}
