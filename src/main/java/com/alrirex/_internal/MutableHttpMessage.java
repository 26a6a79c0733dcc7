package com.alrirex._internal;

/**
 * An HTTP message whose body and header fields can be set.
 */
public interface MutableHttpMessage extends HttpMessage {

	public void setBody(byte [] body);
	
	/**
	 * In BasicHttpMessage, a repeated name, ignoring case, replaces the earlier value.
	 */
	public void putHeader(final String name, String field);
}
