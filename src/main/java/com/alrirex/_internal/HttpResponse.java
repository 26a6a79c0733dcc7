package com.alrirex._internal;

/**
 * A mutable plain HTTP response implementation.
 * Contains the status info of the response.
 * 
 */
public interface HttpResponse extends MutableHttpMessage, HttpResponseInfo {
	

	/**
	 * Status code such as 101 or 404, held as a short.
	 */
	public void setStatusCode(short status);
	
	public void setReasonPhrase(String reason);

}
