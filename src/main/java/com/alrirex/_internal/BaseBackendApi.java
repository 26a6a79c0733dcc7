/*
 * Holds the endpoint, API key and secret that backend clients share, rejects empty values at
 * construction, and gives subclasses URL builders rooted at that endpoint.
 */
package com.alrirex._internal;

public abstract class BaseBackendApi implements BackendClient {

    protected String apiKey;
    protected String apiSecret;
    private String endpoint;

    protected BackendErrorHandler errorHandler;

    protected BaseBackendApi(String endpoint, String apiKey, String apiSecret,
                             BackendErrorHandler errorHandler) {
        // The checks run in field order, so an empty endpoint fails before the key or secret is
        // checked.
        this.endpoint = Preconditions.checkNotEmpty(endpoint, "endpoint must be non empty");
        this.apiKey = Preconditions.checkNotEmpty(apiKey, "apiKey must be non empty");
        this.apiSecret = Preconditions.checkNotEmpty(apiSecret, "apiSecret must be non empty");
        this.setErrorHandler(errorHandler);
    }

    protected UrlBuilder createUrl(UrlBuilder.ApiVersion api) {
        return UrlBuilder.create(api, endpoint);
    }

    public void setErrorHandler(BackendErrorHandler errorHandler) {
        // A null handler throws before it is assigned, so the current handler stays in place.
        this.errorHandler = Preconditions.checkNotNull(errorHandler, "errorHandler must be non null");
    }
}
