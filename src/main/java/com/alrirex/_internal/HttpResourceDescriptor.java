package com.alrirex._internal;

/**
 * A plain HTTP message carrying a resource descriptor.
 */
public class HttpResourceDescriptor extends BasicHttpMessage implements HttpRequest {

	/** The HTTP resource descriptor. */
	private String resource = "*";
	
	/**
	 * Null is rejected, so getResource never returns null; it is "*" until set.
	 */
	public void setResource( final String ds ) throws IllegalArgumentException {
		if (ds==null)
			throw new IllegalArgumentException("http resource descriptor must not be null");
		resource = ds;
	}

	public String getResource() {
		return resource;
	}
}
