/*
 * create() seeds the buffer with the endpoint followed by the version prefix. Each path() call
 * then appends a formatted piece, and build() returns the text so far. The builder can keep
 * appending after build().
 */
package com.alrirex._internal;

/**
 * Builds backend URLs: endpoint, then the API version's prefix, then the path.
 */
public class UrlBuilder {

    public enum ApiVersion {
        V2("/v2"),
        SDK_V1("/sdk/v1");

        final String prefix;

        ApiVersion(String prefix) {
            this.prefix = prefix;
        }
    }

    private final StringBuilder url;

    private UrlBuilder(ApiVersion api, String endpoint) {
        url = new StringBuilder(endpoint);
        url.append(api.prefix);
    }

    public static UrlBuilder create(ApiVersion api, String endpoint) {
        return new UrlBuilder(api, endpoint);
    }

    public UrlBuilder path(String format, Object... args) {
        // Pieces are joined exactly as given, so each one needs its own leading slash: endpoint E
        // with V2 and path("/floorplans/%s", "a") yields E/v2/floorplans/a.
        url.append(String.format(format, args));
        return this;
    }

    public String build() {
        return url.toString();
    }
}
