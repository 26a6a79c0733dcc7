/*
 * Controls a high-priority mobile (HIPRI) route to the positioning host through the
 * ConnectivityManager network-feature API. enable() reports status 2, starts the feature, polls
 * every 200 ms until HIPRI is CONNECTED, adds a host route (status 3), and reschedules itself to
 * keep the route alive. disable() reports status 1 and polls stopUsingNetworkFeature until
 * DISCONNECTED (status 0). Each step runs on the component's handler, and failures and status
 * changes fan out to the registered listeners.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * Manages the HIPRI cellular route to the positioning endpoint
 * through enable() and disable().
 */
public abstract class NetworkManager extends HandlerService {

    /**
     * Notified of HIPRI route failures and status changes.
     */
    public interface NetworkListener {

        /**
         * Enabling ({@code enabling => true}) or disabling ({@code enabling => false})
         * the cellular route failed.
         * @param enabling true if the failure happened while enabling
         * @param reason
         */
        void onCellularFailure(boolean enabling, String reason);

        /**
         * Route status: 2 requesting, 3 route added, 1 disabling, 0 disconnected.
         *
         * @param status the new route status
         */
        void onCellularStatus(int status);

    }

    private static final String TAG = Logger.tagFor("NetworkManager");

    /** ConnectivityManager.FEATURE_ENABLE_HIPRI, which SDK 35's classes no longer hold. */
    static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";

    /**
     * A null looper makes HandlerService start a dedicated background thread.
     */
    public static NetworkManager createDefault() {
        return create((Looper) null);
    }

    /**
     * Both branches share the legacy logic. The Lollipop subclass only adds an onNetworkActive
     * callback that logs.
     */
    public static NetworkManager create(Looper looper) {
        if (Build.VERSION.SDK_INT < 21) {
            return new LegacyNetworkManager(looper);
        } else {
            return new LollipopNetworkManager(looper);
        }
    }

    protected SdkContext context;
    protected ConnectivityManager connectivityManager;

    protected ArrayList<NetworkListener> listeners;
    /**
     * Reflection handle for the hidden getter, looked up once and then reused.
     */
    protected Method mobileDataMethod;

    protected NetworkManager(Looper looper) {
        super(looper, null, -1);
        listeners = new ArrayList<NetworkListener>();
    }

    @Override
    public void init(SdkContext context) {
        this.context = context;
        connectivityManager = context.getConnectivityManager();
    }

    @Override
    public void onDestroy() {

        // Runs before the looper quits. After this, context and connectivityManager are null, so
        // any task still posted that uses them would fail.
        synchronized (listeners) {
            listeners.clear();
        }
        this.context = null;
        this.connectivityManager = null;

    }

    @Override
    public void logStatistics(Bundle bundle) { }

    /**
     * Adds an listener to be notified on network status changes.
     * Returns false if the listener was already added.
     */
    public boolean addListener(NetworkListener listener) {
        // The list is also the lock that notify*() hold, so a listener is called with the lock
        // held and must not add listeners from another thread while waiting.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                return true;
            }
        }
        return false;
    }

    /**
     * Enables cellular data connection.
     */
    public abstract void enable();

    /**
     * Disables cellular data connection.
     */
    public abstract void disable();

    /**
     * Determines if the mobile data is enabled on this device.
     * @return the setting, or {@code null} if it could not be read.
     */
    public Boolean isMobileDataEnabled() {

        // the getter is not public, so it is read through reflection
        Boolean result = null;
        // The method is looked up on the runtime class of connectivityManager, and the lookup is
        // guarded so that two threads cannot both set the cached field. Any reflection or
        // invocation failure gives null, and requestHipri() treats null the same as disabled.
        try {
            synchronized (this) {
                if (mobileDataMethod == null) {
                    mobileDataMethod = Class
                            .forName(connectivityManager.getClass().getName())
                            .getDeclaredMethod("getMobileDataEnabled");

                    mobileDataMethod.setAccessible(true);
                }
            }
            result = (Boolean) mobileDataMethod.invoke(connectivityManager);
        } catch (Exception e) {
            Logger.debug(TAG, "failed to read getMobileDataEnabled -method");
        }

        return result;
    }

    @TargetApi(21)
    public static class LollipopNetworkManager extends LegacyNetworkManager implements ConnectivityManager.OnNetworkActiveListener {

        public LollipopNetworkManager(Looper looper) {
            super(looper);
        }

        @Override
        public void onNetworkActive() {
            Logger.verbose(TAG, "onDefaultNetworkActive");
        }

    }

    public static class LegacyNetworkManager extends NetworkManager {

        /**
         * hipriActive is true from a successful startUsingNetworkFeature until DISCONNECTED is
         * seen. enabledAt and disabledAt are elapsedRealtime marks for the 15 s timeouts, and
         * routeRequested limits status 3 to once for each enable().
         */
        private boolean hipriActive;
        private long enabledAt;
        private long disabledAt;
        private boolean routeRequested;

        public LegacyNetworkManager(Looper looper) {
            super(looper);
        }

        @Override
        public void onDestroy() {
            // The disable check is run once inline because the looper is about to quit and would
            // never run the posted copy. hipriActive is then forced to false whatever that single
            // check saw.
            if (hipriActive) {
                disable();
                // destroy() quits the looper next, so the posted check is run here once.
                disableCheck.run();
                hipriActive = false;
            }
            cancelCallbacks();

            super.onDestroy();
        }

        @Override
        public void enable() {
            // cancel, but requestHipri posts checker
            cancelCallbacks();
            routeRequested = false;
            notifyStatus(2);
            requestHipri();
        }

        @Override
        public void disable() {
            // Does nothing and notifies no status when HIPRI was never started or has already been
            // seen disconnected.
            if (hipriActive) {
                Logger.debug(TAG, "disabling HIPRI");
                notifyStatus(1);
                cancelCallbacks();
                disabledAt = SystemClock.elapsedRealtime();

                handler.post(disableCheck);
            }
        }

        /**
         * Cancels all pending tasks
         */
        private void cancelCallbacks() {
            handler.removeCallbacks(disableCheck);
            handler.removeCallbacks(enableCheck);
            handler.removeCallbacks(refreshRunnable);
        }

        private void requestHipri() {

            // The feature is requested again on each refresh, and each request restarts enabledAt,
            // so the 15 s timeout counts from the latest request.
            Boolean mobileDataEnabled = this.isMobileDataEnabled();

            if (!Boolean.TRUE.equals(mobileDataEnabled)) {
                notifyFailure(true, "mobile data is disabled");
            } else {
                int status = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, FEATURE_ENABLE_HIPRI);
                if (status == -1) {
                    notifyFailure(true, "startUsingNetworkFeature failed with " + status);
                } else {
                    // called to check CONNECTED state from the system
                    hipriActive = true;
                    enabledAt = SystemClock.elapsedRealtime();
                    handler.post(enableCheck);
                }
            }
        }

        /**
         * The host is resolved by DNS and its IPv4 bytes are packed into an int for
         * requestRouteToHost.
         */
        private void requestRoute() {
            String positioningHost = this.getEndpointHost();
            try {
                InetAddress address = InetAddress.getByName(positioningHost);
                boolean result = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, SdkUtils.bytesToInt(address.getAddress()));
                if (result) {
                    Logger.debug(TAG, "enable HIPRI completed, scheduling re-run");

                    if (!routeRequested) {
                        // only notify once when first requested
                        notifyStatus(3);
                        routeRequested = true;
                    }

                    // re-trigger HIPRI tweaking to maintain the connection
                    handler.postDelayed(refreshRunnable, context.getOptions().getLong("networkForceHipriRefreshInterval", 1000L * 30));

                } else {
                    notifyFailure(true, "adding route to host failed");
                }
            } catch (UnknownHostException e) {
                notifyFailure(true, "translating hostname to ip failed: " + positioningHost);
            }
        }

        /**
         * Polls every 200 ms, so about 75 checks run before more than 15 s have passed and a
         * failure is reported. After a timeout it stops polling, but hipriActive stays true.
         */
        private Runnable enableCheck = new Runnable() {

            @Override
            public void run() {

                NetworkInfo mobileHipri = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                if (mobileHipri != null && NetworkInfo.State.CONNECTED.equals(mobileHipri.getState())) {
                    requestRoute();
                } else {
                    // HIPRI not connected yet
                    if (SystemClock.elapsedRealtime() - enabledAt > 1000 * 15) {
                        notifyFailure(true, "timed out waiting CONNECTED");
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            }

        };

        /**
         * Each poll calls stopUsingNetworkFeature again before it reads the state. A timeout
         * reports a failure with enabling=false and leaves hipriActive true, so a later disable()
         * will try again.
         */
        private Runnable disableCheck = new Runnable() {

            @Override
            public void run() {

                int status = connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE_HIPRI, FEATURE_ENABLE_HIPRI);
                Logger.debug(TAG,"stopUsingNetworkFeature, got status %d", status);

                // wait for DISCONNECTED
                NetworkInfo mobileHipri = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                if (mobileHipri != null && NetworkInfo.State.DISCONNECTED.equals(mobileHipri.getState())) {
                    hipriActive = false;
                    notifyStatus(0);
                } else {
                    // HIPRI not disconnected yet
                    if (SystemClock.elapsedRealtime() - disabledAt > 1000 * 15) {
                        notifyFailure(false, "timed out waiting DISCONNECTED");
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            }

        };

        /**
         * Posted by requestRoute() after each successful route, and removed by cancelCallbacks().
         */
        private Runnable refreshRunnable = new Runnable() {

            @Override
            public void run() {
                requestHipri();
            }

        };

    }

    /**
     * Returns only the host part of the positioning endpoint. A string that is not a valid URI
     * throws IllegalStateException.
     */
    protected String getEndpointHost() {
        String positioningEndpoint = context.getPositioningEndpoint();

        try {
            URI endpointURI = new URI(positioningEndpoint);
            return endpointURI.getHost();
        } catch (URISyntaxException e) {
            throw new IllegalStateException("failed to parse IPS endpoint: " + positioningEndpoint);
        }
    }

    protected void notifyFailure(boolean enabling, String reason) {
        Logger.warning(TAG, "failure with cellular connection, enabling: %s: %s", enabling, reason);

        // Listeners are called on whichever thread reports the failure, which is usually the
        // handler thread or the caller of enable().
        synchronized (listeners) {
            for (NetworkListener listener : listeners) {
                listener.onCellularFailure(enabling, reason);
            }
        }
    }

    protected void notifyStatus(int status) {
        synchronized (listeners) {
            for (NetworkListener listener : listeners) {
                listener.onCellularStatus(status);
            }
        }
    }

}
