package com.alrirex._internal;

import static org.junit.Assert.*;

import com.alrirex.android.ServiceState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositioningTest {

    private Host host;
    private LegacyAlriRexImpl sdk;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        sdk = host.create(Host.KEY, Host.SECRET);
    }

    @After
    public void tearDown() throws Exception {
        sdk.tearDown();
        host.close();
    }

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
        startAndAwaitPosition();
        assertEquals("initializing", host.calls.get(0));
        ServiceState state = host.states.get(0);
        System.out.println("DEBUG " + host.calls + " " + state + " rt=" + state.getRoundtrip() + " q=" + state.getMessagesInQueue() + " h=" + state.getHeadingDegrees() + " u=" + state.getUncertainty() + " packets=" + host.server.packets.size());
        assertEquals(60.16973, state.getGeoPoint().getLatitude(), 1e-4);
        assertEquals(200, state.getImagePoint().getI());
        assertEquals(150, state.getImagePoint().getJ());
        assertEquals(0, state.getHeadingDegrees(), 1);
    }
}
