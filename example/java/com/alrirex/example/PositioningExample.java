/*
 * Runs the SDK end to end under Robolectric against a local StubServer. The test starts the server
 * and fakes the host: a granted permission, three sensors and a connected Wi-Fi network. It then
 * builds LegacyAlriRexImpl with the server's endpoint, starts positioning on "lobby" and feeds
 * sensor rounds until eight updates are counted, submitting a geo fix once along the way. After
 * that it fetches the floor plan and its image, then stops and tears down. The updates field is
 * the shared state: the listener's onServiceUpdate raises it, and the loop in run reads it to
 * decide when to submit the fix and when to stop.
 */
package com.alrirex.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.alrirex._internal.LegacyAlriRexImpl;
import com.alrirex.android.AlriRexListener;
import com.alrirex.android.CalibrationState;
import com.alrirex.android.FloorPlan;
import com.alrirex.android.ServiceState;
import com.alrirex.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

/**
 * The SDK as an app uses it, with Robolectric as the Android host and stubs/server as the cloud:
 * position on the "lobby" floor plan, submit a fix, fetch the floor plan and its image.
 */
@RunWith(RobolectricTestRunner.class)
public class PositioningExample {

    /**
     * Raised by each service update and once by the loop itself when it submits the fix, so the
     * loop ends after seven real updates.
     */
    private int updates;

    /**
     * Prints every callback. Only onServiceUpdate changes state, by counting into updates.
     */
    private final AlriRexListener listener = new AlriRexListener() {
        @Override public void onServiceInitialized() { System.out.println("onServiceInitialized"); }
        @Override public void onServiceInitializing() { System.out.println("onServiceInitializing"); }
        @Override public void onInitializationFailed(String error) { System.out.println("onInitializationFailed " + error); }
        @Override public void onServiceStopped() { System.out.println("onServiceStopped"); }
        @Override public void onCalibrationReady() { System.out.println("onCalibrationReady"); }
        @Override public void onCalibrationInvalid() { System.out.println("onCalibrationInvalid"); }
        @Override public void onCalibrationFailed(String state) { System.out.println("onCalibrationFailed " + state); }
        @Override public void onCalibrationStatus(CalibrationState state) {
            System.out.println("onCalibrationStatus " + state.getPercentage());
        }
        @Override public void onServiceUpdate(ServiceState state) {
            // This count drives the sensor loop in run: the fix is submitted at 4 and the loop
            // stops at 8.
            updates++;
            System.out.println(String.format("onServiceUpdate lat %.6f lon %.6f, metric (%.1f, %.1f), image (%d, %d), "
                            + "heading %.0f, uncertainty %.1f m, round trip %d ms, queue %d",
                    state.getGeoPoint().getLatitude(), state.getGeoPoint().getLongitude(),
                    state.getMetricPoint().getX(), state.getMetricPoint().getY(),
                    state.getImagePoint().getI(), state.getImagePoint().getJ(), state.getHeadingDegrees(),
                    state.getUncertainty(), state.getRoundtrip(), state.getMessagesInQueue()));
        }
        @Override public void onServiceFailure(int errorCode, String reason) {
            System.out.println("onServiceFailure " + errorCode + " " + reason);
        }
        @Override public void onNetworkChangeComplete(boolean success) { System.out.println("onNetworkChangeComplete " + success); }
    };

    @Test
    public void run() throws Exception {
        // Uses the same key and secret the SDK is built with below, and serves its data from
        // stubs/server/data.
        StubServer server = new StubServer(0, 0, "demo-key", "demo-secret", new File("stubs/server/data"));
        server.start();

        // The host's part: permission, sensors and a connected network.
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted on the shadow application before the SDK is constructed, so it
        // already holds when the SDK starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The order here must match the rows of values, because sensors[s] is sent with values[s].
        Sensor[] sensors = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE), ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
        for (Sensor sensor : sensors) {
            // Registering them on the shadow SensorManager makes them available to the SDK, and
            // sendSensorEventToListeners reaches whatever listeners the SDK registered.
            shadowOf(sensorManager).addSensor(sensor);
        }
        // A connected Wi-Fi network; with it, NetworkStatusReader.read returns primary and
        // secondary both true.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));

        // The only property given to the SDK, carrying the stub server's endpoint.
        Bundle properties = new Bundle();
        properties.putString("backendEndpoint", server.backendEndpoint());
        LegacyAlriRexImpl sdk = new LegacyAlriRexImpl(app, listener, "demo-key", "demo-secret", properties);
        // The floor plan id "lobby" is the one fetched again after positioning.
        sdk.startPositioning("building", "level", "lobby");

        // Sensor rounds facing west (the field points to the phone's right); after four positions, a fix.
        long nanos = 1000000000L;
        // Rows follow the sensor order: gravity of 9.81 on z for a flat phone, zero rotation for
        // the gyroscope, and a magnetic vector of (30, 0, -40).
        float[][] values = {{0, 0, 9.81f}, {0, 0, 0}, {30, 0, -40}};
        while (updates < 8) {
            // The increment right after the submit moves updates from 4 to 5, so the fix is sent
            // exactly once.
            if (updates == 4) {
                sdk.submitExplicitGeoPosition(60.1698, 24.9389, 3f);
                updates++;
            }
            // Each round advances sensor time by 10,000,000 ns, which is 10 ms. The first round is
            // stamped 1.01 s.
            nanos += 10000000L;
            for (int s = 0; s < sensors.length; s++) {
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors[s]).setValues(values[s]).setTimestamp(nanos).build());
            }
            // Runs everything posted to the main looper so far, then sleeps 2 ms so other threads
            // get time before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        // Reads the latency in seconds and the buffered queue length once the updates have
        // arrived.
        System.out.println("latency " + sdk.getCommunicationLatency() + " s, queue " + sdk.getBufferedQueueLength());

        // Fetches the same floor plan the session was started on.
        FloorPlan plan = sdk.fetchFloorPlan("lobby").get();
        System.out.printf("floor plan %s \"%s\" %.0f x %.0f, %.4f m per pixel, image %s%n", plan.id, plan.name,
                plan.dimensions[0], plan.dimensions[1], plan.pixelToMetricConversion, plan.url);
        // Uses the fetched plan, whose url is printed above, with default decoding options.
        Bitmap image = sdk.fetchFloorPlanImage(plan, new BitmapFactory.Options()).get();
        System.out.println("image " + image.getWidth() + " x " + image.getHeight());

        sdk.stopPositioning();
        // After stopping, 50 rounds of idling with 10 ms sleeps, about half a second, let the stop
        // work and its callbacks run before tearDown.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        sdk.tearDown();
        // The server stops last, after the SDK has been torn down.
        server.stop();
    }
}
