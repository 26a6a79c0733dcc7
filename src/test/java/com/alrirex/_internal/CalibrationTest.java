/*
 * Robolectric tests of how calibration progress reaches the app listener. One test goes through
 * positioning fed with simulated sensor rounds; the other calls the SDK's calibration listener
 * directly. A fresh SDK with the test credentials is created before each test and torn down after
 * it.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import com.alrirex.android.CalibrationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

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

    @Test
    public void engineProgressReachesTheListener() throws Exception {
        sdk.startPositioning("building", "level", "lobby");
        // Each poll feeds five more sensor rounds, so the engine keeps receiving data until it
        // reports ready.
        host.await("calibration ready", () -> {
            host.sensorRounds(5);
            return host.calls.contains("calibrationReady");
        });
        float previous = 0;
        for (int i = 0; i < host.calibration.size(); i++) {
            assertEquals(CalibrationEvent.ONGOING, host.calibration.get(i).getCalibrationEvent());
            // Percentages must rise strictly across all reported states, starting above 0.
            assertTrue(host.calibration.get(i).getPercentage() > previous);
            previous = host.calibration.get(i).getPercentage();
        }
        assertTrue(previous >= 0.95f);
    }

    @Test
    public void readyFiresOncePerCrossing() {
        // Ready fires on each upward crossing: 0.5 to 0.96 fires, 0.97 and 1 stay ready, the drop
        // to 0.5 re-arms it, and 0.96 fires again. The call with first argument 1 must add neither
        // a state nor a ready, so the test expects 2 readies, 6 states, and 1 at index 3.
        for (float progress : new float[]{0.5f, 0.96f, 0.97f, 1f, 0.5f, 0.96f}) {
            sdk.calibrationListener.onCalibrationProgress(0, progress);
        }
        sdk.calibrationListener.onCalibrationProgress(1, 0.99f);
        assertEquals(2, host.count("calibrationReady"));
        assertEquals(6, host.calibration.size());
        assertEquals(1f, host.calibration.get(3).getPercentage(), 0);
    }
}
