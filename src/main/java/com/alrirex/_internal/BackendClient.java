/*
 * Declares the asynchronous backend operations: each one returns a BackendFuture typed by the
 * given BackendRequest, except upload, which yields an Integer for data sent under an access key.
 */
package com.alrirex._internal;

import org.json.JSONObject;

/**
 * For using backend to store and retrieve data
 */
public interface BackendClient {

    <T> BackendFuture<T> get(BackendRequest<T> request, String path);

    <T> BackendFuture<T> postJson(BackendRequest<T> request, JSONObject json);

    <T> BackendFuture<T> put(BackendRequest<T> request, String path, byte[] data);

    <T> BackendFuture<T> post(BackendRequest<T> request, String url);

    BackendFuture<Integer> upload(String accessKey, byte[] data);
}
