/*
 * Tests the preferMobileConnection switch. With the stock Robolectric connectivity manager, the
 * request ends in a "network false" callback. With MobileDataShadow installed, both raising and
 * dropping the HIPRI route report "network true", and teardown stops the network feature. Outcomes
 * are read from host.calls, the strings the Host rule records when it is handed to the SDK as its
 * listener.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MobileConnectionTest {

    @Rule
    public final Host host = new Host();



    @Test
    public void withoutMobileDataPreferringItFails() throws Exception {
        LegacyAlriRexImpl sdk = host.create(Host.KEY, Host.SECRET);
        sdk.setPreferMobileConnection(true);
        // Only the callback is awaited; this test makes no claim about route state.
        host.await("the outcome", () -> host.calls.contains("network false"));
        sdk.tearDown();
    }

    /** A device whose mobile data is on and whose HIPRI feature and route requests succeed. */
    @Implements(ConnectivityManager.class)
    public static class MobileDataShadow extends ShadowConnectivityManager {
        /**
         * Counts stopUsingNetworkFeature calls. It is static, so it accumulates across instances
         * and tests, which is why the test compares against a snapshot instead of an absolute
         * number.
         */
        static int stops;

        @Implementation
        public boolean getMobileDataEnabled() {
            return true;
        }

        @Implementation
        public int startUsingNetworkFeature(int networkType, String feature) {
            // Only the "enableHIPRI" feature name succeeds with 1; any other name gets -1, so a
            // request for a different feature would be refused.
            return "enableHIPRI".equals(feature) ? 1 : -1;
        }

        @Implementation
        public int stopUsingNetworkFeature(int networkType, String feature) {
            stops++;
            return 1;
        }

        @Implementation
        public boolean requestRouteToHost(int networkType, int hostAddress) {
            // Exactly one host address is granted a route; every other address is refused.
            return hostAddress == 0x0100007f;
        }
    }

    private void setHipri(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is the HIPRI network state the SDK sees after requesting the feature; the detailed
        // state is picked to match the coarse state passed in.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE_HIPRI, 0, true, state));
    }

    @Test
    @Config(shadows = MobileDataShadow.class)
    public void withMobileDataTheRouteIsAddedAndRemoved() throws Exception {
        Bundle properties = new Bundle();
        properties.putString("backendEndpoint", host.server.backendEndpoint());
        properties.putString("positioningEndpoint", host.server.positioningEndpoint());
        // Built directly with the test server's endpoints in the properties bundle and host as the
        // listener, under the @Config shadow above.
        LegacyAlriRexImpl sdk = new LegacyAlriRexImpl(host.app, host, Host.KEY, Host.SECRET, properties);
        // HIPRI is marked connected before the request, so the SDK finds the route up.
        setHipri(NetworkInfo.State.CONNECTED);
        sdk.setPreferMobileConnection(true);
        host.await("the route", () -> host.calls.contains("network true"));
        setHipri(NetworkInfo.State.DISCONNECTED);
        sdk.setPreferMobileConnection(false);
        // Switching the preference off also reports "network true" (count 2), never "network
        // false": removing the route counts as success.
        host.await("the route removed", () -> host.count("network true") == 2);
        assertFalse(host.calls.contains("network false"));
        setHipri(NetworkInfo.State.CONNECTED);
        sdk.setPreferMobileConnection(true);
        host.await("the route again", () -> host.count("network true") == 3);
        // The count is snapshotted because stops is static and may already be nonzero from earlier
        // calls.
        int stops = MobileDataShadow.stops;
        sdk.tearDown();
        assertTrue("a teardown with the route up stops the feature", MobileDataShadow.stops > stops);
    }
}
