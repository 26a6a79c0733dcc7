/*
 * Tests the engine's config sync with the backend. After registration a sync version is stored,
 * the cpa parameters are uploaded once 5 s have passed, and the version is then cleared. A failed
 * upload, whether HTTP 408 or a refused connection, reschedules the sync with its delay doubled
 * from 5 s to 10 s. The retry tests build an unstarted SdkEngine by hand, so the sync message on
 * its handler is the only scheduled work and the main Looper's next task time gives the delay
 * directly.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

    @Rule
    public final Host host = new Host();



    private SharedPreferences runtime() {
        return host.app.getSharedPreferences(SdkContext.PreferenceStore.NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void engineParametersAreSyncedAndTheSyncVersionCleared() throws Exception {
        LegacyAlriRexImpl sdk = host.create(Host.KEY, Host.SECRET);
        // Registration stores both the access key and a positive serverSyncVersion, which the
        // second check relies on.
        host.await("an access key", () -> runtime().getString("accessKey", null) != null);
        assertTrue(runtime().getInt("serverSyncVersion", -1) > 0);
        // Moving the clock 5 s forward makes the scheduled sync due.
        host.advance(5000);
        host.await("the upload", () -> !host.server.parameters.isEmpty());
        host.await("the sync version cleared", () -> !runtime().contains("serverSyncVersion"));
        // The uploaded body is the engine's parameter JSON, with the cpa block at the top level.
        assertEquals(20, new JSONObject(host.server.parameters.get(0)).getJSONObject("cpa").getInt("packetInterval"));
        sdk.tearDown();
    }

    /**
     * An engine that is not started, so the config sync is all its handler runs, with a config
     * to sync in 5 s and the access key of a registration answer.
     */
    private SdkEngine engine(String endpoint, JSONObject registration) throws Exception {
        Bundle params = new Bundle();
        SdkContext.BundleParams.setApiKey(params, Host.KEY);
        SdkContext.BundleParams.setApiSecret(params, Host.SECRET);
        params.putString("backendEndpoint", endpoint);
        SdkEngine engine = SdkEngine.create(host.app, params);
        // With no canned answer, the engine registers against the live test server; the IO-error
        // test passes one because nothing listens at its endpoint.
        if (registration == null) {
            registration = ((OkHttpBackendService) engine.getUploader()).postJson(new JsonObjectHandler(), new JSONObject()).get();
        }
        engine.updateConfiguration("cpa", new JSONObject().put("a", 1), true);
        engine.getRuntimeStore().storeSetup(registration).apply();
        return engine;
    }

    private long nextSyncIn(SdkEngine engine) throws InterruptedException {
        // The sync is posted as message 0 on the engine's handler. Its remaining delay is the next
        // scheduled task time minus the current uptime; after a failure at 5 s this comes out as
        // 10000.
        host.await("a rescheduled sync", () -> engine.getHandler().hasMessages(0));
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void timeoutRetriesWithADoubledDelay() throws Exception {
        SdkEngine engine = engine(host.server.backendEndpoint(), null);
        // Only the next request to the parameters path gets 408, so after the doubled 10 s wait
        // the retry succeeds and the upload arrives.
        host.server.respondNext("/sdk/v1/parameters/", 408);
        host.advance(5000);
        assertEquals(10000, nextSyncIn(engine));
        host.advance(10000);
        host.await("the upload", () -> !host.server.parameters.isEmpty());
    }

    @Test
    public void ioErrorRetriesWithADoubledDelay() throws Exception {
        int closedPort;
        // Binding port 0 picks a free ephemeral port, which is closed again at once, so connecting
        // to it is refused. This produces an IOException rather than an HTTP status.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SdkEngine engine = engine("http://127.0.0.1:" + closedPort,
                new JSONObject("{\"key\": \"k\", \"url\": \"ws://127.0.0.1:1/\", \"setup\": {\"cpa\": {}}}"));
        host.advance(5000);
        assertEquals(10000, nextSyncIn(engine));
    }
}
