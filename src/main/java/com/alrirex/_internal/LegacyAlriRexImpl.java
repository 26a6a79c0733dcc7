/*
 * Adapts a ClientSession and its SdkEngine to PositioningApi by turning engine callbacks into
 * AlriRexListener calls. The constructor builds the session with the positioning-state callback,
 * attaches the calibration and network callbacks to the engine, and creates the HTTP client used
 * for floor plan fetches. Calibration progress is rounded and deduplicated before reaching the
 * listener, and raw positioning states are folded into initializing, initialized and stopped
 * events with three flags. Positioning starts and stops by adding and removing the position
 * callback on the session. After tearDown stops the engine and clears session, every method that
 * calls ensureNotTornDown throws IllegalStateException.
 */
package com.alrirex._internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.alrirex.android.CalibrationEvent;
import com.alrirex.android.FloorPlan;
import com.alrirex.android.FutureResult;
import com.alrirex.android.AlriRexException;
import com.alrirex.android.AlriRexListener;
import com.alrirex.android.PositionerParameters;
import com.alrirex.sdk.Position;

/**
 * Legacy implementation.
 */
public class LegacyAlriRexImpl implements PositioningApi {

    private static final String TAG = Logger.tagFor("LegacyAlriRexImpl");

    private BackendClient floorPlanClient;
    private AlriRexListener listener;
    private ClientSession session;
    /**
     * Created along with the instance, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler handler = new Handler();

    /**
     * Last progress sent to the listener, already rounded to hundredths; repeated values are
     * dropped by comparing against it.
     */
    private float calibrationProgress;
    /**
     * Set once onCalibrationReady has been sent for the current rise above 0.95; cleared when
     * progress falls below that or positioning starts with parameters.
     */
    private boolean calibrationReadyFired;

    // service state vars
    private boolean serviceInitialized;
    /**
     * Set by state 40 and cleared on stop; together with positioningActive it decides whether
     * state 0 is reported.
     */
    private boolean positioningStarted;
    /**
     * Set by state 70; a later state 50 while this is set is treated as the end of the run.
     */
    private boolean positioningActive;


    ServiceCallbacks.NumericCallback calibrationListener = new ServiceCallbacks.NumericCallback() {
        @Override
        public void onCalibrationFailed(int type) {
        }

        @Override
        public void onCalibrationProgress(int type, float progress) {
            Logger.debug(TAG, "onCalibrationProgress, new: %f, old: %f", progress, calibrationProgress);

            // Only type 0 with progress in (0, 1] is accepted; zero and negative values are
            // rejected as well as values above one.
            if (progress <= 0 || progress > 1 || type != 0) {
                Logger.warning(TAG, "bad calibration progress: %f or type: %d", progress, type);
                return;
            }

            // Rounds to hundredths, so 0.947 becomes 0.95, and anything from 0.99 up is then
            // reported as a full 1.0.
            float newProgress = Math.round(progress * 100) / 100.0f;

            if (newProgress >= 0.99f) {
                newProgress = 1.f;
            }

            if (newProgress == calibrationProgress) {
                return;
            }

            calibrationProgress = newProgress;

            // Ready fires once per crossing of 0.95: 0.96 fires, 0.97 does not, 0.90 re-arms, and
            // a later 0.95 fires again.
            if (calibrationProgress >= 0.95f && !calibrationReadyFired) {
                calibrationReadyFired = true;
                listener.onCalibrationReady();
            } else if (calibrationProgress < 0.95f) {
                calibrationReadyFired = false;
            }

            // Each accepted change is also reported as ONGOING, including the one that just fired
            // ready.
            CalibrationEventImpl event = new CalibrationEventImpl(CalibrationEvent.ONGOING, calibrationProgress);

            listener.onCalibrationStatus(event);
        }

        @Override
        public void onCalibrationState(int type, int state) {
            // Only type 0 is handled. State 1 reports ongoing with progress 0, and state 2 reports
            // ready.
            if (type != 0) return;

            switch (state) {
                case 1:
                    CalibrationEventImpl event = new CalibrationEventImpl(CalibrationEvent.ONGOING, 0f);
                    listener.onCalibrationStatus(event);
                    return;
                case 2:
                    listener.onCalibrationReady();
                    return;
                default:
                    Logger.debug(TAG, "unexpected calibration state: " + state);
            }
        }
    };

    private ServiceCallbacks.BundleCallback positioningStateListener = new ServiceCallbacks.BundleCallback() {

        @Override
        public void onServiceStateChange(int state) {

        }

        @Override
        public void onPositioningStateChange(int newState, Bundle extras) {
            Logger.debug(TAG, "onPositioningStateChange, newState: %d, mPositioningStarted %s, mPositioningActive: %s",
                    newState, positioningStarted, positioningActive);

            switch (newState) {
                case 0:
                    // State 0 reports a stop only after a run has begun (40 or 70 seen), so
                    // repeated 0s give a single onServiceStopped.
                    if (!positioningStarted && !positioningActive) {
                        return;
                    }

                    positioningStarted = false;
                    positioningActive = false;
                    serviceInitialized = false;

                    listener.onServiceStopped();
                    return;
                case 10:
                case 30:
                    break;
                case 40:
                    listener.onServiceInitializing();
                    positioningStarted = true;
                    break;
                case 50:
                    // Initialized is sent once per run; serviceInitialized is cleared only by a
                    // stop.
                    if (!serviceInitialized) {
                        listener.onServiceInitialized();
                        serviceInitialized = true;
                    }

                    // State 50 after 70 ends the active run: the sequence 40, 50, 70, 50 gives
                    // initializing, initialized, then stopped with all three flags cleared.
                    if (positioningActive) {
                        positioningActive = false;
                        positioningStarted = false;
                        serviceInitialized = false;

                        listener.onServiceStopped();
                    }

                    break;
                case 70:
                    positioningActive = true;

                    break;
                default:
                    Logger.warning(TAG, "unhandled positioning state change: %d", newState);
            }
        }

        @Override
        public void onServiceFailure(int code, String message, Bundle extras) {
            listener.onServiceFailure(code, message);
        }
    };

    private PositionListener positionListener = new PositionListener() {
        @Override public void onPositionUpdate(Position position) {
            // Missing roundtrip or buffered_messages extras default to 0; heading is converted
            // from degrees to radians, so 90 becomes about 1.571.
            final ServiceStateImpl state = new ServiceStateImpl(
                    position.extras.getLong("roundtrip", 0),
                    position.extras.getInt("buffered_messages", 0),
                    position.latitude,
                    position.longitude,
                    position.pixelPoint.x,
                    position.pixelPoint.y,
                    position.metricPoint.x,
                    position.metricPoint.y,
                    (float) (position.headingDegrees * Math.PI / 180),
                    position.radiusMeters
            );
            listener.onServiceUpdate(state);
        }
    };

    private NetworkManager.NetworkListener networkListener = new NetworkManager.NetworkListener() {
        @Override
        public void onCellularFailure(boolean enabling, String reason) {
            listener.onNetworkChangeComplete(false);
        }

        @Override
        public void onCellularStatus(int status) {
            // Statuses 0 and 3 report success; any other status sends nothing to the listener.
            switch (status) {
                case 0:
                case 3:
                    listener.onNetworkChangeComplete(true);
                    break;
            }
        }
    };

    public LegacyAlriRexImpl(Context context, AlriRexListener listener, String apiKey, String secret) {
        this(context, listener, apiKey, secret, null);
    }

    public LegacyAlriRexImpl(Context context, AlriRexListener listener, String apiKey, String secret, Bundle properties) {
        Bundle propertyBundle;
        // A null bundle becomes an empty one, and a given one is copied so the key and secret are
        // added to the new bundle rather than to properties.
        if (properties == null) {
            propertyBundle = new Bundle();
        } else {
            propertyBundle = new Bundle(properties);
        }
        SdkContext.BundleParams.setApiKey(propertyBundle, apiKey);
        SdkContext.BundleParams.setApiSecret(propertyBundle, secret);

        this.listener = listener;
        this.session = new ClientSession(context, positioningStateListener, propertyBundle);

        SdkEngine sdkEngine = session.getEngine();

        sdkEngine.getCalibrationManager().addListener(calibrationListener);
        sdkEngine.getNetworkManager().addListener(networkListener);

        floorPlanClient = new OkHttpBackendService(sdkEngine.getBackendEndpoint(), apiKey, secret, SdkUtils.getUserAgent(context));

        // The ready check posts through handler, so the listener hears onCalibrationReady only
        // after the constructor has returned.
        postCalibrationReadyIfReady();
    }

    private void postCalibrationReadyIfReady() {
        SdkEngine engine = session.getEngine();
        if (engine.getCalibrationManager().isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCalibrationReady();
                }
            });
        }
    }

    @Override
    public synchronized void startPositioning(String buildingId, String levelId, String floorplanId) throws AlriRexException {
        ensureNotTornDown();

        // Each call registers positionListener with the session under a request for the given
        // building, level and floor plan ids.
        PositioningRequest request = new PositioningRequest();
        request.setBuildingId(buildingId).setLevelId(levelId).setFloorPlanId(floorplanId);
        session.addListener(request, positionListener);
    }

    @Override
    public synchronized void startPositioning(
            String buildingId,
            String levelId,
            String floorplanId,
            PositionerParameters positionerParameters
    ) throws AlriRexException {
        // Clearing the flag lets the next progress at or above 0.95 send onCalibrationReady again
        // for this run.
        calibrationReadyFired = false;
        startPositioning(buildingId, levelId, floorplanId);
    }

    @Override
    public synchronized void stopPositioning() {
        ensureNotTornDown();
        session.removeListener(positionListener);
    }

    @Override
    public synchronized void setPreferMobileConnection(boolean preferMobile) {
        ensureNotTornDown();
        // Command 2 is sent when mobile is preferred and command 1 otherwise.
        session.dispatchCommand(preferMobile ? 2 : 1);
    }

    /**
     * Tears down location service.
     */
    @Override
    public synchronized void tearDown() {
        // A second call finds session null and does nothing; guarded methods called afterwards
        // throw.
        if (session != null) {
            session.getEngine().stop();
            session = null;
        }
    }

    @Override
    public synchronized boolean isCalibrationReady() {
        ensureNotTornDown();
        // The answer is true whenever the instance is not torn down, whatever the calibration
        // progress.
        return true;
    }

    @Override
    public synchronized float getCommunicationLatency() {
        ensureNotTornDown();
        // -1 is returned when the session extras hold no latency value; getBufferedQueueLength
        // uses the same default.
        return session.getExtras().getFloat("positioning.communicationLatency", -1);
    }

    @Override
    public synchronized int getBufferedQueueLength() {
        ensureNotTornDown();
        return session.getExtras().getInt("positioning.bufferedQueueLen", -1);
    }

    @Override
    public void submitExplicitGeoPosition(double latitude, double longitude, float radiusInMeters) {
        session.submitPositionFix(PositionFix.fromDoubleCoordinates(latitude, longitude, radiusInMeters));
    }

    @Override
    public void submitExplicitPixelPosition(int x, int y, float radiusInPixels) {
        session.submitPositionFix(PositionFix.fromGridCoordinates(x, y, radiusInPixels));
    }

    @Override
    public void submitExplicitMetricPosition(int x, int y, float radiusInMeters) {
        session.submitPositionFix(PositionFix.fromIntCoordinates(x, y, radiusInMeters));
    }

    @Override
    public FutureResult<FloorPlan> fetchFloorPlan(String floorPlanId) {
        return floorPlanClient.get(new FloorPlanHandler(), floorPlanId);
    }

    @Override
    public FutureResult<Bitmap> fetchFloorPlanImage(FloorPlan floorPlan, BitmapFactory.Options options) {
        // The image is requested from the floor plan's url and decoded with the caller's
        // BitmapFactory options.
        return floorPlanClient.post(new BitmapDecoder(options), floorPlan.url);
    }

    /**
     * Throw IllegalStateException if tearDown() has been called, i.e. the positioning service has been destroyed
     *
     * @throws IllegalStateException If tearDown() has been called
     */
    private void ensureNotTornDown() throws IllegalStateException {
        if (session == null) {
            throw new IllegalStateException("cannot invoke methods on AlriRex instance when tearDown() is already called");
        }
    }
}
