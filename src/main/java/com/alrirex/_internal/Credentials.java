/*
 * An immutable holder of the API key and its secret.
 */
package com.alrirex._internal;

/**
 * The API key and its secret.
 */
public class Credentials {

    private final String apiKey;
    private final String secret;

    public Credentials(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getSecret() {
        return secret;
    }
}
