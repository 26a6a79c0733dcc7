/*
 * A JUnit rule that sets up the Robolectric application before each test. It registers three
 * shadow sensors, reports the network as connected over Wi-Fi, and starts a stub server, which is
 * stopped after the test. The same object is the AlriRexListener handed to every SDK made by
 * create(). It turns callbacks into strings in calls, or keeps them as objects in the states and
 * calibration lists. Tests drive time with await() and advance() and feed sensor data with
 * sensorRounds(), all on the main looper.
 */
package com.alrirex._internal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alrirex.android.AlriRexListener;
import com.alrirex.android.CalibrationState;
import com.alrirex.android.ServiceState;
import com.alrirex.stubs.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's part for the tests, as a rule: sensors, a connected network, the stub server, a listener that
 * records its callbacks, and a main looper that is run until something happens.
 */
class Host extends ExternalResource implements AlriRexListener {

    /**
     * The stub server is started with these same credentials, so an SDK created with them is
     * accepted.
     */
    static final String KEY = "test-key";
    static final String SECRET = "test-secret";

    Application app;
    StubServer server;
    /**
     * Copy-on-write lists, since SDK callbacks can arrive while a test iterates them.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    final List<ServiceState> states = new CopyOnWriteArrayList<>();
    final List<CalibrationState> calibration = new CopyOnWriteArrayList<>();
    /**
     * Order matters: index s pairs with values[s] in sensorRounds(), and the two-argument form
     * uses only the first types entries.
     */
    private final Sensor[] sensors = {
            ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
            ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE),
            ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
    /**
     * Timestamps start at one second and only grow, so each round carries a later stamp than the
     * one before.
     */
    private long sensorNanos = 1000000000L;

    @Override
    protected void before() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before any SDK is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSensorManager sensorManager = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        for (Sensor sensor : sensors) {
            sensorManager.addSensor(sensor);
        }
        setNetwork(true);
        server = new StubServer(0, 0, KEY, SECRET, new File("stubs/server/data"));
        server.start();
    }

    void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected means an active Wi-Fi network in the CONNECTED state; disconnected leaves no
        // active network at all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    LegacyAlriRexImpl create(String key, String secret) {
        Bundle properties = new Bundle();
        // Every SDK talks to this rule's stub server instead of a real backend.
        properties.putString("backendEndpoint", server.backendEndpoint());
        return new LegacyAlriRexImpl(app, this, key, secret, properties);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + ", calls: " + calls);
            }
            // Each poll runs all due main-looper work, then sleeps briefly so background threads
            // can progress. The ten-second deadline is measured in wall time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Moves the clock on and runs what falls due. */
    void advance(long millis) {
        // Unlike await(), this moves the looper's clock, so tasks delayed up to millis ahead run
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Sends rounds of accelerometer, gyroscope and magnetometer events; the device faces north-east. */
    void sensorRounds(int rounds) {
        sensorRounds(rounds, sensors.length);
    }

    /** Sends rounds of events from the first types sensors only. */
    void sensorRounds(int rounds, int types) {
        ShadowSensorManager manager = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        float[][] values = {{0, 0, 9.81f}, {0.1f, 0.2f, 0.3f}, {-30, 30, -40}};
        for (int r = 0; r < rounds; r++) {
            // Each round advances the stamp by 10 ms, so the first round is stamped 1.01 s.
            sensorNanos += 10000000L;
            // All sensors in one round share one timestamp; with types set to 1, only
            // accelerometer events are sent.
            for (int s = 0; s < types; s++) {
                manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors[s]).setValues(values[s]).setTimestamp(sensorNanos).build());
            }
        }
    }

    int count(String call) {
        int n = 0;
        for (String c : calls) {
            // Only exact matches count, so failures, which carry their code, must be counted by
            // their full text.
            if (c.equals(call)) n++;
        }
        return n;
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that the test runner can see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each callback becomes a fixed string. Arguments are dropped, except the code and the flag
     * folded into the failure and network strings.
     */
    @Override public void onServiceInitialized() { calls.add("initialized"); }
    @Override public void onServiceInitializing() { calls.add("initializing"); }
    @Override public void onInitializationFailed(String error) { calls.add("initializationFailed"); }
    @Override public void onServiceStopped() { calls.add("stopped"); }
    @Override public void onCalibrationReady() { calls.add("calibrationReady"); }
    @Override public void onCalibrationInvalid() { calls.add("calibrationInvalid"); }
    @Override public void onCalibrationFailed(String state) { calls.add("calibrationFailed"); }
    /**
     * Calibration and service states are kept as objects so that tests can read their values.
     */
    @Override public void onCalibrationStatus(CalibrationState state) { calibration.add(state); }
    @Override public void onServiceUpdate(ServiceState state) { states.add(state); }
    @Override public void onServiceFailure(int errorCode, String reason) { calls.add("failure " + errorCode); }
    @Override public void onNetworkChangeComplete(boolean success) { calls.add("network " + success); }
}
