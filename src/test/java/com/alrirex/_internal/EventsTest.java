/*
 * Robolectric tests of usage-event storage and upload against the stub server. One test runs two
 * SDK instances in turn: the first stores events on disk and the second uploads them as the looper
 * clock advances. The other test drives an EventManager directly over a stored file. It checks
 * what a 503, a success and a 400 answer each do, judged by the rotated files left in the events
 * directory and by what the server received.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Rule
    public final Host host = new Host();



    private File eventsDir() {
        // The directory under the app's files dir where the event files are expected.
        return new File(host.app.getFilesDir(), ".ia-sdk/events");
    }

    @Test
    public void usageEventsAreUploadedOnTheEngineSchedule() throws Exception {
        LegacyAlriRexImpl first = host.create(Host.KEY, Host.SECRET);
        // The first instance must create events.bin, and after its tearDown() the file must hold
        // data, before the second instance starts.
        host.await("a stored event", () -> new File(eventsDir(), "events.bin").exists());
        first.tearDown();
        host.await("the events written", () -> new File(eventsDir(), "events.bin").length() > 0);

        LegacyAlriRexImpl second = host.create(Host.KEY, Host.SECRET);
        host.await("an upload", () -> {
            // Each poll moves the looper clock on five seconds, so scheduled uploads fall due
            // without real waiting.
            host.advance(5000);
            return !host.server.events.isEmpty();
        });
        assertTrue(host.server.events.get(0).contains("sdk.initialized"));
        second.tearDown();
    }

    /** An access key the stub server knows. */
    private String register(OkHttpBackendService backend) throws Exception {
        // Posting an empty JSON object to the stub backend returns an object whose "key" field
        // serves as the upload access key.
        return backend.postJson(new JsonObjectHandler(), new JSONObject()).get().getString("key");
    }

    private EventManager eventManagerWithStoredEvent(SdkEngine engine) throws Exception {
        assertTrue(eventsDir().mkdirs());
        // An older events.bin is written before the manager starts, so the manager has both this
        // earlier event and the one added at runtime.
        try (FileWriter old = new FileWriter(new File(eventsDir(), "events.bin"))) {
            old.write(new EventSerializer().serialize(Event.histogram("earlier", 7)));
        }
        EventManager events = new EventManager();
        events.init(engine);
        events.add(Event.histogram("now", 1));
        // Polls until the manager's storage is non-null, so the uploads that follow see the stored
        // events.
        host.await("the storage", () -> events.storage != null);
        return events;
    }

    private void upload(EventManager events, String key) throws Exception {
        events.upload(key);
        // An upload counts as finished once uploadTask is back to null.
        host.await("the upload", () -> events.uploadTask == null);
    }

    private String[] rotated() {
        // Rotated files are named events.bin followed by a dot and a suffix.
        return eventsDir().list((dir, name) -> name.startsWith("events.bin."));
    }

    @Test
    public void uploadOutcomes() throws Exception {
        SdkEngine engine = SdkEngine.create(host.app, paramsFor());
        EventManager events = eventManagerWithStoredEvent(engine);
        String key = register((OkHttpBackendService) engine.getUploader());

        // With the next events request failing with 503, the data stays on disk as two rotated
        // files, neither ending in an underscore, and nothing reaches the server.
        host.server.respondNext("/sdk/v1/events/", 503);
        upload(events, key);
        assertEquals(2, rotated().length);
        assertFalse(rotated()[0].endsWith("_") || rotated()[1].endsWith("_"));
        assertTrue(host.server.events.isEmpty());

        // A second, successful upload removes every rotated file and delivers the earlier event.
        upload(events, key);
        assertEquals(0, rotated().length);
        assertTrue(host.server.events.get(0).contains("earlier"));

        // A rotated file written by hand must also be picked up by the next upload.
        try (FileWriter old = new FileWriter(new File(eventsDir(), "events.bin.9"))) {
            old.write(new EventSerializer().serialize(Event.histogram("later", 2)));
        }
        // A 400 answer leaves no rotated file behind, and the server still holds only its one
        // earlier upload.
        host.server.respondNext("/sdk/v1/events/", 400);
        upload(events, key);
        assertEquals(0, rotated().length);
        assertEquals(1, host.server.events.size());
        events.destroy();
    }

    private Bundle paramsFor() {
        Bundle params = new Bundle();
        SdkContext.BundleParams.setApiKey(params, Host.KEY);
        SdkContext.BundleParams.setApiSecret(params, Host.SECRET);
        params.putString("backendEndpoint", host.server.backendEndpoint());
        return params;
    }
}
