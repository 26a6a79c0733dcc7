package com.alrirex._internal;

import java.util.Iterator;

/**
 * Interface of a single HTTP message (such as a request or a response).
 */
public interface HttpMessage  {

	/**
	 * Names of the header fields present in the message; fetch each value with getHeader.
	 */
	public Iterator<String> headerNames();

	/**
	 * Get the value of a single HTTP header field.
	 * @param field name of the HTTP header field to get
	 * @return value of the HTTP header field or "" if there are none
	 */
	public String getHeader(final String field);

	/**
	 * Return boolean stating if a certain header field is contained in this message.
	 * @param field name of the HTTP header field to check for
	 * @return an indicator if the field is contained.
	 */
	public boolean hasHeader(final String field);
	

	/**
	 * Get the body of the HTTP message
	 * @return byte array of message
	 */
	public byte [] getBody();

}
