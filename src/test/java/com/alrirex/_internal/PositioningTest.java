/*
 * End-to-end positioning tests against the Host rule's test server. They cover the session
 * callbacks and positions, a Wi-Fi scan reaching an outgoing packet, stop and restart, explicit
 * geo, pixel and metric fixes, latency and queue length, keep-alives after silence, and failure
 * codes 4003, 2001 and 3003. All tests share one instance made in setUp and torn down after each
 * test. Positions only arrive while sensor data is fed, which is why the await predicates call
 * host.sensorRounds on every poll.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alrirex.android.ServiceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    @Rule
    public final Host host = new Host();
    private LegacyAlriRexImpl sdk;

    @Before
    public void setUp() throws Exception {
        sdk = host.create(Host.KEY, Host.SECRET);
    }

    @After
    public void tearDown() throws Exception {
        sdk.tearDown();
    }

    /**
     * Waits for "initialized" first, then keeps feeding ten sensor rounds per poll until at least
     * one ServiceState has been recorded.
     */
    private void startAndAwaitPosition() throws Exception {
        sdk.startPositioning("building", "level", "lobby");
        host.await("initialized", () -> host.calls.contains("initialized"));
        host.await("a position", () -> {
            host.sensorRounds(10);
            return !host.states.isEmpty();
        });
    }

    @Test
    public void startPositioningDeliversPositions() throws Exception {
        ScanResult scan = ShadowScanResult.newInstance("lobby-ap", "00:11:22:33:44:55", "", -48, 2412);
        scan.timestamp = 1000;
        shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(scan));
        sdk.startPositioning("building", "level", "lobby");
        host.await("sensors", () -> !shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        // The broadcast is sent once the session's sensors are registered, so the scan list set
        // above is read while the session runs.
        host.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        startAndAwaitPosition();
        host.await("the scan in a packet", () -> {
            host.sensorRounds(10);
            return host.server.packets.stream().anyMatch(bytes -> {
                ByteBuffer packet = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                // A packet carrying the scan is recognised by its 100-byte length, with int 1 at
                // offset 92 and the scan's level -48 at offset 96, both read little-endian.
                return bytes.length == 100 && packet.getInt(92) == 1 && packet.getInt(96) == -48;
            });
        });
        // The first callback of a session is always the initializing notice.
        assertEquals("initializing", host.calls.get(0));
        ServiceState state = host.states.get(0);
        // The plan's centre (200, 150) is halfway between the markers on each axis.
        assertEquals(60.169732, state.getGeoPoint().getLatitude(), 1e-6);
        assertEquals(24.93885, state.getGeoPoint().getLongitude(), 1e-6);
        assertEquals(200, state.getImagePoint().getI());
        assertEquals(150, state.getImagePoint().getJ());
        // Worked numbers: pixel x 200 times 0.1245 gives about 24.9 metres, and an uncertainty of
        // 250 pixels gives about 31.1; the 0.1 tolerance absorbs rounding.
        assertEquals(200 * 0.1245, state.getMetricPoint().getX(), 0.1);
        assertEquals(250 * 0.1245, state.getUncertainty(), 0.1);
        // atan2(-x, y) of the magnetometer's (-30, 30): 45 degrees.
        assertEquals(45, state.getHeadingDegrees(), 0.01);
    }

    @Test
    public void aSilentSensorEndsTheClockAnalysisOnce() throws Exception {
        sdk.startPositioning("building", "level", "lobby");
        host.await("sensors", () -> !shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        // One round of data is fed, then nothing for a real 3.1 s wall-clock sleep, then five more
        // rounds. Exactly one "timed out" log shows the clock analysis ends once and is not re-run
        // by later rounds.
        host.sensorRounds(1, 2);
        Thread.sleep(3100);
        host.sensorRounds(5, 2);
        assertEquals(1, ShadowLog.getLogsForTag("IdaSensorReadingManager").stream()
                .filter(log -> log.msg.startsWith("timed out")).count());
    }

    @Test
    public void stopReportsStoppedAndAStartAgainWorks() throws Exception {
        startAndAwaitPosition();
        sdk.stopPositioning();
        host.await("stopped", () -> host.calls.contains("stopped"));
        // Clearing the states makes the next await wait for a position from the restarted session,
        // not a leftover one.
        host.states.clear();
        // The restart passes a fourth argument, a supplier returning "walking".
        sdk.startPositioning("building", "level", "lobby", () -> "walking");
        host.await("a position again", () -> {
            host.sensorRounds(10);
            return !host.states.isEmpty();
        });
        // Restarting must not report "stopped" a second time.
        assertEquals(1, host.count("stopped"));
    }

    @Test
    public void explicitPositionsAreUsedByTheService() throws Exception {
        startAndAwaitPosition();
        sdk.submitExplicitGeoPosition(60.1698, 24.9389, 4f);
        host.await("the geo fix", () -> {
            host.sensorRounds(10);
            ServiceState last = host.states.get(host.states.size() - 1);
            // Exact equality is intended: the submitted latitude and uncertainty must come back
            // unchanged in a later state.
            return last.getGeoPoint().getLatitude() == 60.1698 && last.getUncertainty() == 4f;
        });
        sdk.submitExplicitPixelPosition(120, 80, 6f);
        host.await("the pixel fix", () -> {
            host.sensorRounds(10);
            ServiceState last = host.states.get(host.states.size() - 1);
            return last.getImagePoint().getI() == 120 && last.getImagePoint().getJ() == 80;
        });
        sdk.submitExplicitMetricPosition(12, 9, 2f);
        host.await("the metric fix", () -> {
            host.sensorRounds(10);
            ServiceState last = host.states.get(host.states.size() - 1);
            return last.getMetricPoint().getX() == 12 && last.getMetricPoint().getY() == 9;
        });
        // Each of the three explicit fixes reaches the server exactly once.
        assertEquals(3, host.server.fixes.size());
    }

    @Test
    public void latencyAndQueueLengthWhileASessionRuns() throws Exception {
        // Latency reads -1 before any session has run.
        assertEquals(-1f, sdk.getCommunicationLatency(), 0);
        startAndAwaitPosition();
        // Polls until the measured latency settles at 0.5, then checks that nothing is left
        // queued.
        host.await("every answer", () -> sdk.getCommunicationLatency() == 0.5f);
        assertEquals(0, sdk.getBufferedQueueLength());
    }

    @Test
    public void keepAliveGoesOutAfterAQuietPeriod() throws Exception {
        sdk.startPositioning("building", "level", "lobby");
        host.await("initialized", () -> host.calls.contains("initialized"));
        // Nothing is sent right after initialisation, so the packet awaited below can only be the
        // keep-alive.
        assertTrue(host.server.packets.isEmpty());
        // After 10 s of quiet, exactly one packet goes out, and it is empty (zero length).
        host.advance(10000);
        host.await("a keep-alive", () -> host.server.packets.size() == 1);
        assertEquals(0, host.server.packets.get(0).length);
    }

    @Test
    public void wrongSecretFailsWith4003() throws Exception {
        // A second instance alongside the one from setUp; it is torn down here because the @After
        // tears down only sdk.
        LegacyAlriRexImpl wrong = host.create(Host.KEY, "not-the-secret");
        wrong.startPositioning("building", "level", "lobby");
        host.await("a failure", () -> host.calls.contains("failure 4003"));
        wrong.tearDown();
    }

    @Test
    public void noNetworkFailsWith2001() throws Exception {
        // Networking is switched off before the start, so the session fails with 2001 instead of
        // connecting.
        host.setNetwork(false);
        sdk.startPositioning("building", "level", "lobby");
        host.await("a failure", () -> host.calls.contains("failure 2001"));
    }

    @Test
    public void unknownFloorPlanIsRefusedAndReported() throws Exception {
        // "cellar" is not a known floor plan, so the session fails with 3003 and never reports
        // initialized.
        sdk.startPositioning("building", "level", "cellar");
        host.await("a failure", () -> host.calls.contains("failure 3003"));
        assertFalse(host.calls.contains("initialized"));
    }
}
