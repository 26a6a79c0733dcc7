/*
 * Unit checks for supporting pieces. TimestampCorrector.Offset aligns one sensor's clock to a
 * reference sensor, and the clock corrector maps readings onto System.nanoTime. FileEventStorage
 * picks up an event file already on disk and fails a transaction whose stream fails.
 * SensorSimulator replays a CSV Wi-Fi record into a reading manager.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void offsetShiftsTheOutOfSyncSensorOntoTheReference() {
        // By the trace below, sensor 1 is the reference clock and sensor 4 is shifted onto it.
        TimestampCorrector corrector = new TimestampCorrector.Offset(1, 4);
        // A reading from sensor 4 before any reference reading cannot be aligned, so the corrector
        // stays not ready.
        corrector.correct(4, 500);
        assertFalse(corrector.isReady());
        assertEquals(10000, corrector.correct(1, 10000));
        // Worked numbers: reference 10000 paired with sensor-4 time 600 gives an offset of 9400,
        // so 600 maps to 10000 and 700 maps to 10100.
        assertEquals(10000, corrector.correct(4, 600));
        assertTrue(corrector.isReady());
        assertEquals(10100, corrector.correct(4, 700));
        // reset drops the offset, and the corrector is not ready again until a new pairing.
        corrector.reset();
        assertFalse(corrector.isReady());
    }

    @Test
    public void clockCorrectorMapsOntoNanoTime() {
        long before = System.nanoTime();
        TimestampCorrector corrector = TimestampCorrector.forClock("nanoTime");
        // The first reading maps to the current nanoTime and later readings keep their spacing: 5
        // maps to first, and 1005 to first + 1000.
        long first = corrector.correct(2, 5);
        assertTrue(first >= before && first <= System.nanoTime());
        assertEquals(first + 1000, corrector.correct(2, 1005));
    }

    @Test
    public void eventFilesRotate() throws Exception {
        File dir = folder.getRoot();
        // An events.bin already on disk before the storage opens is included in the next
        // transaction: 1 old record plus 2 new gives 3.
        try (FileWriter earlier = new FileWriter(new File(dir, "events.bin"))) {
            earlier.write("{\"e\":1}");
        }
        FileEventStorage storage = new FileEventStorage(dir);
        storage.write(Event.create("t", 1, "a"));
        storage.write(Event.create("t", 2, "b"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        storage.openTransaction().prepare().writeTo(out);
        org.json.JSONArray sent = new org.json.JSONArray(out.toString());
        assertEquals(3, sent.length());
        // "a" sits at index 1, so the earlier record comes first and write order is kept.
        assertEquals("a", sent.getJSONObject(1).getString("data"));
        try {
            // The stream throws on the first byte; the IOException must propagate out of writeTo
            // rather than being swallowed.
            storage.openTransaction().prepare().writeTo(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    throw new IOException("the connection dropped");
                }
            });
            fail("a stream that fails must fail the transaction");
        } catch (IOException expected) {
        }
        storage.close();
    }

    @Test
    public void aReplayedWifiRecordKeepsItsFields() throws Exception {
        File recording = folder.newFile("recording.csv");
        try (FileWriter out = new FileWriter(recording)) {
            // Going by the expected output, columns 3 to 7 are BSSID, SSID, level, timestamp and
            // frequency; the timestamp 1500 reaches the sink as 1500000.
            out.write("1.0,12,00:11:22:33:44:55,lobby-ap,-48,1500,2412\n");
        }
        List<String> scans = new CopyOnWriteArrayList<>();
        SensorService service = new SensorService();
        // Overriding addWifiScan captures each replayed scan as a string instead of processing it.
        service.setSink(new SensorReadingManager(Looper.getMainLooper()) {
            @Override
            protected void addWifiScan(String bssid, String ssid, int level, int frequency, long timestamp) {
                scans.add(bssid + " " + ssid + " " + level + " " + frequency + " " + timestamp);
            }
        });
        SensorSimulator simulator = new SensorSimulator(service, new Handler(Looper.getMainLooper()));
        // A missing file makes open return false rather than throw.
        assertFalse(simulator.open(new File(folder.getRoot(), "missing.csv")));
        assertTrue(simulator.open(recording));
        simulator.start();
        long end = System.currentTimeMillis() + 5000;
        // Replay runs through the main-looper handler, so the loop idles the looper until a scan
        // appears or 5 s pass.
        while (scans.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(Collections.singletonList("00:11:22:33:44:55 lobby-ap -48 2412 1500000"), scans);
    }
}
