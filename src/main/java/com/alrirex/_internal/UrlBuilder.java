package com.alrirex._internal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
        url = new StringBuilder(endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint);
        url.append(api.prefix);
    }

    public static UrlBuilder create(ApiVersion api, String endpoint) {
        return new UrlBuilder(api, endpoint);
    }

    /**
     * Appends the formatted path; each argument is URL-encoded first, so an id cannot add path
     * segments.
     */
    public UrlBuilder path(String format, Object... args) {
        Object[] encoded = new Object[args.length];
        try {
            for (int i = 0; i < args.length; i++) {
                encoded[i] = URLEncoder.encode(String.valueOf(args[i]), "UTF-8").replace("+", "%20");
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        url.append(String.format(format, encoded));
        return this;
    }

    public String build() {
        return url.toString();
    }
}
