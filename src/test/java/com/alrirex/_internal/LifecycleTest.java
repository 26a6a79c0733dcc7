/*
 * Runs the SDK object through its lifecycle: creation starts the engine, blank credentials are
 * refused, and tearDown stops the sensors and makes later calls throw. It also checks that
 * persistent engine parameters are saved at teardown and handed to the next instance. Engine state
 * is read back indirectly, as JSON the engine writes into the private SharedPreferences file named
 * by SdkContext.PreferenceStore.NAME. Each test creates its own instance with host.create and
 * tears it down itself.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Rule
    public final Host host = new Host();



    /**
     * The file it opens is the one the engine writes serverConfig and cpaPersistentParams into, so
     * reads here see the engine's own state.
     */
    private SharedPreferences runtime() {
        return host.app.getSharedPreferences(SdkContext.PreferenceStore.NAME, Context.MODE_PRIVATE);
    }

    /** The engine logs its parameters when it comes up; they land in the server config. */
    private JSONObject engineParameters() throws Exception {
        // The "{}" default covers only a missing serverConfig key; getJSONObject throws if the
        // "cpa" block is absent, so a read before the engine has logged its parameters fails the
        // test instead of passing.
        return new JSONObject(runtime().getString("serverConfig", "{}")).getJSONObject("cpa");
    }

    @Test
    public void creationBringsTheEngineUp() throws Exception {
        LegacyAlriRexImpl sdk = host.create(Host.KEY, Host.SECRET);
        // No await comes before this read, so the test relies on the engine having logged its
        // parameters by the time create returns.
        assertEquals(100, engineParameters().getInt("packetInterval"));
        sdk.tearDown();
    }

    @Test
    public void emptyKeyOrSecretIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> host.create("", Host.SECRET));
        // A secret of a single space is refused too, so the check rejects blank strings, not only
        // empty ones.
        assertThrows(IllegalArgumentException.class, () -> host.create(Host.KEY, " "));
    }

    @Test
    public void tearDownStopsTheEngineAndLaterCallsThrow() throws Exception {
        LegacyAlriRexImpl sdk = host.create(Host.KEY, Host.SECRET);
        sdk.startPositioning("building", "level", "lobby");
        // Listeners are registered asynchronously, so the test waits for them; otherwise the
        // empty-listener check after tearDown would pass without proving anything.
        host.await("sensors", () -> !sensorManager().getListeners().isEmpty());
        sdk.tearDown();
        assertTrue(sensorManager().getListeners().isEmpty());
        assertThrows(IllegalStateException.class, () -> sdk.startPositioning("building", "level", "lobby"));
        assertThrows(IllegalStateException.class, sdk::stopPositioning);
    }

    private org.robolectric.shadows.ShadowSensorManager sensorManager() {
        return shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE));
    }

    @Test
    public void persistentParametersAreStoredOnTearDownAndHandedBack() throws Exception {
        LegacyAlriRexImpl sdk = host.create(Host.KEY, Host.SECRET);
        sdk.startPositioning("building", "level", "lobby");
        // Each poll feeds ten sensor rounds and stops once the latest calibration report reaches
        // percentage 1.
        host.await("calibration", () -> {
            host.sensorRounds(10);
            return host.calibration.size() > 0 && host.calibration.get(host.calibration.size() - 1).getPercentage() == 1f;
        });
        sdk.tearDown();
        JSONObject stored = new JSONObject(runtime().getString("cpaPersistentParams", "{}"));
        assertEquals(1.0, stored.getDouble("calibration"), 0);

        // Dropping serverConfig means the next read sees only what the second instance logs.
        // commit is used rather than apply so the removal is done before that instance starts.
        runtime().edit().remove("serverConfig").commit();
        host.create(Host.KEY, Host.SECRET).tearDown();
        JSONObject persistent = engineParameters().getJSONObject("persistent");
        assertEquals(1.0, persistent.getDouble("calibration"), 0);
        // Element 1 of magneticBias goes through a JSON round trip as a double, hence the 1e-6
        // tolerance.
        assertEquals(stored.getJSONArray("magneticBias").getDouble(1), persistent.getJSONArray("magneticBias").getDouble(1), 1e-6);
    }
}
