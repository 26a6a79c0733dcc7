/*
 * Robolectric tests of floor plan fetching from the stub server. They use both the blocking get()
 * and the asynchronous setCallback() of the returned request. Result records whatever reaches a
 * ResultCallback, in arrival order: a result, a system error or an application error. Tests then
 * poll that list with the host's await(). A fresh SDK is created before each test and torn down
 * after it.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ErrorCodes;
import com.alrirex.android.FloorPlan;
import com.alrirex.android.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FloorPlanTest {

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

    /** Records what a ResultCallback gets. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * A copy-on-write list, so callbacks can append while the polling test thread reads it.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();
        @Override public void onResult(T result) { got.add(result); }
        @Override public void onSystemError(IOException e) { got.add(e); }
        @Override public void onApplicationError(AlriRexException e) { got.add(e); }
    }

    @Test
    public void fetchFloorPlanThroughGetAndCallback() throws Exception {
        // get() blocks until the stub answers for the plan id "lobby".
        FloorPlan plan = sdk.fetchFloorPlan("lobby").get();
        assertEquals("lobby", plan.id);
        assertEquals("Lobby", plan.name);
        // The image URL must resolve against the same backend endpoint the SDK was created with.
        assertEquals(host.server.backendEndpoint() + "/images/lobby.png", plan.url);
        assertArrayEquals(new double[]{400, 300}, plan.dimensions, 0);
        // The two conversion factors are reciprocals: 0.1245 one way gives about 8.032 the other.
        assertEquals(0.1245, plan.pixelToMetricConversion, 1e-3);
        assertEquals(1 / plan.pixelToMetricConversion, plan.metricToPixelConversion, 1e-9);

        Result<FloorPlan> result = new Result<>();
        sdk.fetchFloorPlan("lobby").setCallback(result);
        // The callback path is checked separately because it is delivered asynchronously; the main
        // looper runs until something arrives.
        host.await("the callback", () -> !result.got.isEmpty());
        assertEquals("Lobby", ((FloorPlan) result.got.get(0)).name);
    }

    @Test
    public void unknownFloorPlanIsContentUnavailable() throws Exception {
        // An unknown id fails get() with an AlriRexException carrying CONTENT_UNAVAILABLE. The
        // callback path receives the same code through onApplicationError().
        AlriRexException e = assertThrows(AlriRexException.class, () -> sdk.fetchFloorPlan("cellar").get());
        assertEquals(ErrorCodes.CONTENT_UNAVAILABLE, e.getErrorCode());
        Result<FloorPlan> result = new Result<>();
        sdk.fetchFloorPlan("cellar").setCallback(result);
        host.await("the callback", () -> !result.got.isEmpty());
        assertEquals(ErrorCodes.CONTENT_UNAVAILABLE, ((AlriRexException) result.got.get(0)).getErrorCode());
    }

    @Test
    public void malformedAnswerIsAnIOException() {
        // The next floor plan request gets a bare status 200 from the stub, and the unparseable
        // answer must surface as an IOException rather than an AlriRexException.
        host.server.respondNext("/v2/floorplans/", 200);
        assertThrows(IOException.class, () -> sdk.fetchFloorPlan("lobby").get());
    }

    @Test
    public void fetchFloorPlanImageWithProgress() throws Exception {
        FloorPlan plan = sdk.fetchFloorPlan("lobby").get();
        Result<Bitmap> result = new Result<>();
        List<long[]> progress = new CopyOnWriteArrayList<>();
        sdk.fetchFloorPlanImage(plan, new BitmapFactory.Options())
                .setCallback(result, (read, total) -> progress.add(new long[]{read, total}));
        host.await("the image", () -> !result.got.isEmpty());
        Bitmap bitmap = (Bitmap) result.got.get(0);
        // The decoded bitmap must match the plan's 400 by 300 dimensions.
        assertEquals(400, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        long[] last = progress.get(progress.size() - 1);
        // The last report's total must equal the 816 bytes the stub serves, and its read count
        // must have grown since the first report.
        assertEquals(816, last[1]);
        assertTrue(last[0] > progress.get(0)[0]);
    }
}
