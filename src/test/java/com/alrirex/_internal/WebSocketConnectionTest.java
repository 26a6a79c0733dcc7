/*
 * Drives WebSocketConnection directly against the test server. Packets sent before a session is
 * initialised are counted as buffered, not pending. Once the access key and floor plan are set and
 * initSession runs, they are sent, each is answered with a position, and both counters fall to
 * zero. Events records each callback as a string or a ServiceState.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import com.alrirex.android.ServiceState;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest {

    @Rule
    public final Host host = new Host();



    /** Records the connection's callbacks. */
    static class Events implements ServiceController {
        /**
         * Copy-on-write lists, since callbacks arrive on the connection's thread while the test
         * thread reads them.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final List<ServiceState> states = new CopyOnWriteArrayList<>();
        @Override public void onConnect() { calls.add("connect"); }
        @Override public void onDisconnect() { calls.add("disconnect"); }
        @Override public void onSessionInitializing() { calls.add("initializing"); }
        /**
         * The prefix "session " is 8 characters, which is what substring(8) strips below.
         */
        @Override public void onInitializationSuccessful(SensorProtos.TrackSet trackSet) { calls.add("session " + trackSet.getLabel().getValue()); }
        @Override public void onInitializationFailed(String message) { calls.add("failed"); }
        @Override public void onSslNegotiated() { calls.add("ssl"); }
        @Override public void onPositioningWarning(String message) { calls.add("warning"); }
        @Override public void onPositioningError(int code, String message) { calls.add("error " + code); }
        @Override public void onPositioningDisconnect(int code, String message) { calls.add("disconnect " + code); }
        @Override public boolean isActive() { return false; }
        @Override public void onServiceState(ServiceState state) { states.add(state); }
    }

    @Test
    public void packetsWaitForTheSessionAndAreCountedUntilAnswered() throws Exception {
        // Registers first to obtain the access key the session needs.
        JSONObject registration = new OkHttpBackendService(host.server.backendEndpoint(), Host.KEY, Host.SECRET, "test")
                .postJson(new JsonObjectHandler(), new JSONObject()).get();
        WebSocketConnection connection = WebSocketConnection.create(host.app, new Credentials(Host.KEY, Host.SECRET), "device", null);
        Events events = new Events();
        connection.setCallback(events);
        connection.setEnabled(true);
        // The connection is a Runnable whose loop runs on its own thread; it is started before
        // connect is called.
        new Thread(connection).start();
        connection.connect(host.server.positioningEndpoint());
        host.await("the connection", () -> events.calls.contains("connect"));

        for (int i = 0; i < 3; i++) {
            connection.send(new byte[]{(byte) i});
        }
        // Before a session exists nothing goes out: all 3 packets are buffered and none are
        // pending.
        assertEquals(3, connection.getBufferedCount());
        assertEquals(0, connection.getPendingCount());

        connection.setAccessKey(registration.getString("key"));
        connection.setFloorPlanId("lobby");
        // The access key and floor plan are set before initSession.
        connection.initSession(null);
        host.await("three positions", () -> events.states.size() == 3);
        // What follows "session " is the label of the TrackSet the server returned, here the
        // session's config JSON.
        assertEquals("{\"packetInterval\":20,\"calibrationSamples\":100}", events.calls.get(events.calls.size() - 1).substring(8));
        assertEquals(0, connection.getBufferedCount());
        assertEquals(0, connection.getPendingCount());
        // The server received exactly 3 packets, so the buffered packets were sent once each with
        // no duplicates.
        assertEquals(3, host.server.packets.size());

        connection.close();
        connection.setEnabled(false);
        // Only the bare "disconnect" string is checked, so closing and disabling must not fire
        // onDisconnect.
        assertFalse(events.calls.contains("disconnect"));
    }
}
