package com.alrirex._internal;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A context-free HTTP message implementation.
 * This simply stores all info for a certain message.
 * 
 */
public class BasicHttpMessage implements MutableHttpMessage {

	
	/** The map of all header fields of this HTTP message */
	private TreeMap<String, String> headers = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);
	
	/** The optional HTTP body */
	private byte [] body;
	
	/**
	 * Read-only view: callers cannot remove headers through it. Names come back in
	 * case-insensitive sorted order.
	 */
	public Iterator<String> headerNames() {
		return Collections.unmodifiableSet(headers.keySet()).iterator();
	}

	
	/**
	 * Lookup ignores case; an absent field returns "" rather than null.
	 */
	public String getHeader(final String field) {
		String s = headers.get(field);
		return s == null ? "" : s;
	}
	

	public byte[] getBody() {
		// Null until setBody is called.
		return body;
	}

	public void setBody(byte [] body) {
		this.body = body;
	}

	public void putHeader(final String name, String field) {
		headers.put( name, field );
	}
	
	public boolean hasHeader(final String field) {
		return headers.containsKey(field);
	}


}
