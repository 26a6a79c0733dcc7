/*
 * Intercepts every OkHttp call and reads the request body into a buffer. It then passes the
 * method, the path with query, the Date header and the body to sign(). The result goes into the
 * Authorization header of a rebuilt request, which the chain then sends. sign() is static, so it
 * can also be called on its own with the same inputs.
 */
package com.alrirex._internal;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import okio.Buffer;

/**
 * Signs each request with the API secret, so that a backend holding the same key and secret can
 * check it. Header: "Authorization: HMAC-SHA256 apiKey:signature", where signature is the Base64
 * HMAC-SHA256, keyed with the secret, of: method, path with query, Date header (or empty) and the
 * hex SHA-256 of the body, joined by newlines.
 */
public class SigningInterceptor implements Interceptor {

    public static final String SCHEME = "HMAC-SHA256";

    private final String apiKey;
    private final String secret;

    public SigningInterceptor(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A request without a body leaves the buffer empty, so the signature then covers the hash
        // of zero bytes.
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        String date = request.header("Date");
        // getFile() gives the path together with any query string; a missing Date header
        // contributes an empty string to the signed text.
        String signature = sign(secret, request.method(), request.url().getFile(),
                date != null ? date : "", body.readByteArray());
        // header() replaces any Authorization header already on the request rather than adding a
        // second one.
        return chain.proceed(request.newBuilder()
                .header("Authorization", SCHEME + " " + apiKey + ":" + signature)
                .build());
    }

    public static String sign(String secret, String method, String path, String date, byte[] body) {
        try {
            StringBuilder hash = new StringBuilder();
            // %02x turns each digest byte, negative or not, into two lowercase hex digits (for
            // example -1 becomes ff), so the hash is always 64 characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(body)) {
                hash.append(String.format("%02x", b));
            }
            return Diagnostics.buildLabel(secret, method + "\n" + path + "\n" + date + "\n" + hash);
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException, such as SHA-256 being unavailable, becomes an unchecked
            // IllegalStateException, so neither sign() nor intercept() declares it.
            throw new IllegalStateException("signing failed", e);
        }
    }
}
