package com.alrirex._internal;

/**
 * A simple HTTP response POJO.
 * Contains the HTTP status code and reason phrase.
 * 
 */
public class BasicHttpResponse extends BasicHttpMessage implements HttpResponse {
	
	/** The reason phrase */	
	private String reasonPhrase;
	
	/**
	 * A short suffices: three-digit HTTP status codes fit easily within its range.
	 */
	private short statusCode;
	
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	public void setReasonPhrase(String reasonPhrase) {
		this.reasonPhrase = reasonPhrase;
	}

	
	public void setStatusCode( short status ) {
		statusCode = status;
	}

}
