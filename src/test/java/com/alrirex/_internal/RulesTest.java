package com.alrirex._internal;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void offsetShiftsTheOutOfSyncSensorOntoTheReference() {
        TimestampCorrector corrector = new TimestampCorrector.Offset(1, 4);
        corrector.correct(4, 500);
        assertFalse(corrector.isReady());
        assertEquals(10000, corrector.correct(1, 10000));
        assertEquals(10000, corrector.correct(4, 600));
        assertTrue(corrector.isReady());
        assertEquals(10100, corrector.correct(4, 700));
        corrector.reset();
        assertFalse(corrector.isReady());
    }

    @Test
    public void clockCorrectorMapsOntoNanoTime() {
        long before = System.nanoTime();
        TimestampCorrector corrector = TimestampCorrector.forClock("nanoTime");
        long first = corrector.correct(2, 5);
        assertTrue(first >= before && first <= System.nanoTime());
        assertEquals(first + 1000, corrector.correct(2, 1005));
    }

    @Test
    public void eventFilesRotate() throws Exception {
        File dir = folder.getRoot();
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
        assertEquals("a", sent.getJSONObject(1).getString("data"));
        storage.close();
    }
}
