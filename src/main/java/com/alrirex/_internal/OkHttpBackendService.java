/*
 * Builds HTTP requests and runs them on one shared OkHttp client, handing each call to a
 * ResponseTask with a response converter and an error handler. The constructor validates
 * credentials through the base class, picks one of two client setups, registers interceptors and
 * sets timeouts. get, put, postJson and upload build a URL from the endpoint and pass through
 * buildSignedRequest, which adds the common headers and any extra headers. post uses its argument
 * as the URL as it is.
 */
package com.alrirex._internal;

import android.annotation.SuppressLint;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.http.HttpEngine;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class OkHttpBackendService extends BaseBackendApi {

    private static final String TAG = Logger.tagFor("OkHttpBackendServiceApi");
    /**
     * Used for every request body built below, whatever the method.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    private OkHttpClient client;
    /**
     * Holds the caller's map itself, not a copy. It is read each time a request is built, so later
     * changes reach later requests, and null means no extra headers.
     */
    private Map<String, String> extraHeaders;

    private String userAgent;

    public OkHttpBackendService(String endpoint, String apiKey, String apiSecret, String userAgent,
                                Map<String, String> extraHeaders) {
        // Both convenience constructors pass insecure=false; this one keeps the extra headers, and
        // the next passes null.
        this(endpoint, apiKey, apiSecret, userAgent, false, extraHeaders);
    }

    public OkHttpBackendService(String endpoint, String apiKey, String apiSecret,
                                String userAgent) {
        this(endpoint, apiKey, apiSecret, userAgent, false, null);
    }

    public OkHttpBackendService(String endpoint, String apiKey, String apiSecret, String userAgent,
                                boolean insecure, Map<String, String> extraHeaders) {
        // super must run first, because it validates and stores the apiKey and apiSecret that the
        // interceptor below receives.
        super(endpoint, apiKey, apiSecret, new BackendErrorHandler());
        this.extraHeaders = extraHeaders;
        client = insecure ? createInsecureClient() : createDefaultClient();

        // Application interceptors run once per call, while network interceptors run for each
        // network request, including redirects and retries.
        client.interceptors().add(new ApplicationInterceptor());
        client.networkInterceptors().add(new SigningInterceptor(this.apiKey, this.apiSecret));

        // The check happens only once, so turning on verbose logging later does not add the
        // interceptor to this client.
        if (Logger.isLoggable(LoggingInterceptor.TAG, Log.VERBOSE)) {
            // only add logging interceptor if verbose logging is enabled
            client.networkInterceptors().add(new LoggingInterceptor());
        }

        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);

        // This is checked after the client is set up, so an empty user agent throws and the
        // configured client is discarded along with the object.
        this.userAgent = Preconditions.checkNotEmpty(userAgent, "userAgent must be non empty");
    }

    @Override
    public <T> BackendFuture<T> get(BackendRequest<T> responseConverter, String resource) {
        // Sends a GET to V2 /floorplans/<resource>; newCall only creates the call, and sending is
        // left to the ResponseTask.
        String url = createUrl(UrlBuilder.ApiVersion.V2).path("/floorplans/%s", resource).build();
        return new ResponseTask<>(client.newCall(buildGetRequest(url)), responseConverter, errorHandler);
    }

    @Override
    public <T> BackendFuture<T> post(BackendRequest<T> responseConverter, String resource) {
        // Uses resource as the complete URL and skips buildSignedRequest, so none of its headers
        // are added here, though the client's interceptors still apply.
        Request req = new Request.Builder().url(resource).build();
        return new ResponseTask<>(client.newCall(req), responseConverter, errorHandler);
    }

    @Override
    public <T> BackendFuture<T> put(BackendRequest<T> responseConverter, String resource,
                                    byte[] data) {
        // Sends data as a POST JSON body to SDK_V1 /events/<resource>.
        String url = createUrl(UrlBuilder.ApiVersion.SDK_V1)
                .path("/events/%s", resource).build();
        Request req = buildPostRequest(url, data);
        return new ResponseTask<>(client.newCall(req), responseConverter, errorHandler);
    }

    @Override
    public <T> BackendFuture<T> postJson(BackendRequest<T> responseConverter,
                                         JSONObject jsonObject) {
        String url = createUrl(UrlBuilder.ApiVersion.SDK_V1).path("/init").build();
        // Serializes the object with toString and sends it as the POST body to SDK_V1 /init.
        Request req = buildPostRequest(url, jsonObject.toString().getBytes());
        return new ResponseTask<>(client.newCall(req), responseConverter, errorHandler);
    }

    @Override
    public BackendFuture<Integer> upload(String accessKey, byte[] data) {
        // Sends a PUT to SDK_V1 /parameters/<accessKey> and does not use the shared error handler.
        String url = createUrl(UrlBuilder.ApiVersion.SDK_V1).path("/parameters/%s", accessKey).build();
        Request req = buildPutRequest(url, data);
        // IntegerHandler returns the status code, and NoErrorHandler lets every status through, so
        // the caller gets each code as a result.
        return new ResponseTask<>(client.newCall(req), new IntegerHandler(), new NoErrorHandler(null));
    }

    private Request buildGetRequest(String url) {
        return buildSignedRequest(url, "GET", null, null);
    }

    private Request buildPostRequest(String url, byte[] json) {
        return buildSignedRequest(url, "POST", json, "application/json");
    }

    private Request buildPutRequest(String url, byte[] json) {
        return buildSignedRequest(url, "PUT", json, "application/json");
    }

    private Request buildSignedRequest(String url, String method, byte[] json,
                                  String contentType) {
        try {
            // A malformed url throws here and reaches the catch below, which rethrows it as
            // IllegalStateException.
            URL parsedUrl = new URL(url);
            String host = HttpEngine.hostHeader(parsedUrl);

            // A body is attached only when json is non-null, so GET goes without one. Date comes
            // from TimeUtils and so follows its time provider.
            Request.Builder builder = new Request.Builder().url(parsedUrl)
                    .method(method, json != null ? RequestBody.create(JSON_MEDIA_TYPE, json) : null)
                    .header("Accept-Encoding", "gzip")
                    .header("User-Agent", this.userAgent)
                    .header("Host", host)
                    .header("Date", TimeUtils.currentHttpDate())
                    .header("Connection", "Keep-Alive");

            if (contentType != null) {
                builder.header("Content-Type", contentType);
            }

            // Extra headers go last, and header() replaces earlier values of the same name, so a
            // map entry such as User-Agent overrides the default.
            if (extraHeaders != null) {
                for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }

            return builder.build();

        } catch (Exception exception) {
            throw new IllegalStateException("signing backend request failed", exception);
        }
    }

    @SuppressLint("TrulyRandom")
    protected OkHttpClient createInsecureClient() {
        Logger.warning(TAG, "insecure option is set, using platform default TrustManager");
        // Trust manager from the platform's default trust store
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient client = new OkHttpClient();
            client.setSslSocketFactory(sslSocketFactory);
            return client;

        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, which fails the constructor.
            throw new RuntimeException(e);
        }
    }

    private OkHttpClient createDefaultClient() {
        OkHttpClient client = new OkHttpClient();
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source.
            sslContext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            // A failure becomes an AssertionError with neither message nor cause.
            throw new AssertionError();
        }
        client.setSslSocketFactory(sslContext.getSocketFactory());
        return client;
    }
}
