/*
 * Runs the positioning lifecycle as a state machine over PositioningState: device registration
 * with the backend, connecting the positioning client, starting a session, then streaming sensor
 * packets until positions arrive. Public calls only post messages to PositioningHandler, and the
 * backend registration callbacks post back to the same handler, so state, request,
 * positionListener and pendingInit are changed on that handler's thread. The client listener is
 * registered with the handler's looper, and engine packets reach the client through packetListener
 * only while positioning. The setters for the client, sensor manager and backend client must run
 * before init(), which uses all three.
 */
package com.alrirex._internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ResultCallback;
import com.alrirex.sdk.Position;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PositioningManager implements SdkComponent {
    static final String TAG = Logger.tagFor("PositioningManager");

    /**
     * The values follow the normal order of progress, and each step up reports a status: 10 on
     * connect, 30 connected, 40 session initializing, 50 session initialized, 70 first fix, 0 on
     * disconnect.
     */
    public enum PositioningState {
        STOPPED,
        CONNECTING,
        CONNECTED,
        SESSION_INITIALIZING,
        SESSION_INITIALIZED,
        WAITING_FOR_FIX,
        POSITIONING
    }

    /**
     * Sensor schedule handed to startSensors when tryStartPositioning moves the state to
     * WAITING_FOR_FIX.
     */
    private static final SensorReadingManager.SensorOption[] SENSOR_SCHEDULE = {
        new SensorReadingManager.SensorOption(1, 50),
        new SensorReadingManager.SensorOption(2, 100),
        new SensorReadingManager.SensorOption(3, 50)
    };


    PositioningHandler handler;
    SdkContext context;

    private PositioningClient positioningClient;
    private SensorReadingManager sensorManager;
    private BackendClient apiClient;
    /**
     * A fresh manager starts STOPPED, which is the only state besides CONNECTING from which
     * connect() proceeds.
     */
    private PositioningState state = PositioningState.STOPPED;

    /**
     * A non-null request means a start is waiting. onConnected, onSessionInitialized and
     * onInitSdkSuccess use it to decide whether to go on to the next step, and stop and disconnect
     * clear it.
     */
    private PositioningRequest request;
    private PositionListener positionListener;
    /**
     * Non-null while device registration is in flight, so initSdk does not post twice. STOP
     * cancels it and sets it to null, and the success path then drops any late response.
     */
    BackendFuture<JSONObject> pendingInit;
    private PositioningEngine.PackageListener packetListener = new PositioningEngine.PackageListener() {
        @Override
        public void onPackage(byte[] pkg) {
            Logger.verbose(TAG, "onPacket");
            // Packets produced outside WAITING_FOR_FIX and POSITIONING are dropped with a warning
            // rather than sent.
            if (state == PositioningState.WAITING_FOR_FIX || state == PositioningState.POSITIONING) {
                positioningClient.sendPacket(pkg);
            } else {
                Logger.warning(TAG,  "receiving positioning packets in unexpected state: " + state + ", did you remember to stop positioning with CPA?");
            }
        }
    };
    private PositioningClient.PositioningClientListener clientListener = new PositioningClient.PositioningClientListener() {
        @Override
        public void onConnected() {
            // A late connect after disconnect() has already set STOPPED is ignored, so it cannot
            // bring the state back to CONNECTED.
            if (state != PositioningState.CONNECTING) {
                Logger.warning(TAG, "got onConnected() but current state is: %s, ignored", state);
                return;
            }

            state = PositioningState.CONNECTED;
            StopWatch.Watch watch = context.getStopWatch().stop("positioning.websocket.connected");
            if (watch != null) {
                context.addEvent(Event.histogram("positioning.websocket.connected", watch.getElapsedTime()));
            }
            context.notifyStatus(30);
            // If a start is waiting, go straight on to the session. Otherwise the manager stays
            // CONNECTED until startPositioningInternal calls startSession.
            if (request != null) {
                startSession();
            }
        }

        @Override
        public void onDisconnected(int errorCode, String cause) {
            Logger.debug(TAG, "PositioningClientListener.onDisconnected, errorCode: %d, cause: %s, mState: %s", errorCode, cause, state);

            // Any disconnect, requested or not, stops the sensors and clears the request and
            // listener. Only a nonzero errorCode is reported as error 2001.
            sensorManager.stopPositioning();
            state = PositioningState.STOPPED;
            request = null;
            positionListener = null;

            if (errorCode != 0) {
                context.notifyError(2001, cause, null);
            }

            context.notifyStatus(0);
        }

        @Override
        public void onPositionUpdate(Position position) {
            // The first update after the sensors start ends the first-fix timer that
            // startPositioningInternal began. Because the state is now POSITIONING, the same
            // update is also dispatched by the check below.
            if (state == PositioningState.WAITING_FOR_FIX) {
                state = PositioningState.POSITIONING;
                StopWatch.Watch watch = context.getStopWatch().stop("positioning.first-fix");
                if (watch != null) {
                    context.addEvent(Event.histogram("positioning.first-fix", watch.getElapsedTime()));
                }
                context.notifyStatus(70);
            }

            if (state == PositioningState.POSITIONING) {
                dispatchPosition(position);
            } else {
                Logger.warning(TAG, "positioning update received but state is %s", state.toString());
            }
        }

        @Override
        public void onSessionInitialized() {
            Logger.debug(TAG, "PositioningClientListener.onSessionInitialized");

            // The state is set to SESSION_INITIALIZED whatever it was before. Without a waiting
            // request the session stays ready for a later start.
            state = PositioningState.SESSION_INITIALIZED;
            context.notifyStatus(50);

            if (request != null) {
                tryStartPositioning();
            }
        }

        @Override
        public void onSessionInitializing() {
            Logger.debug(TAG, "PositioningClientListener.onSessionInitializing");
        }
    };


    /**
     * The handler is bound to the constructing thread's Looper, so that thread must have one, and
     * every message is processed there.
     */
    public PositioningManager() {
        handler = new PositioningHandler(Looper.myLooper());
    }

    @Override
    public void init(SdkContext context) {
        this.context = context;
        positioningClient.setListener(clientListener, handler.getLooper());
        sensorManager.getProcessingManager().setPackageListener(packetListener);
        initSdk();
    }

    @Override
    public void destroy() {
        // Only posts STOP, so the cleanup happens later on the handler thread.
        handler.sendEmptyMessage(Msg.STOP);
    }

    @Override
    public void logStatistics(Bundle stats) {
    }

    public void setPositioningClient(PositioningClient positioningClient) {
        this.positioningClient = positioningClient;
    }

    public void setSensorManager(SensorReadingManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    public void setApiClient(BackendClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * The null checks run on the caller's thread before anything is posted. Both arguments travel
     * in one StartRequest because a Message has one obj.
     */
    public void startPositioning(PositioningRequest request, PositionListener listener) {
        Logger.debug(TAG, "start positioning");
        StartRequest startRequest = new StartRequest();
        startRequest.request = Preconditions.checkNotNull(request, "cannot start positioning with null request");
        startRequest.listener = Preconditions.checkNotNull(listener, "cannot start positioning with null listener");
        handler.obtainMessage(Msg.START, startRequest).sendToTarget();
    }

    public void stopPositioning(PositionListener listener) {
        Logger.debug(TAG, "stop positioning");
        handler.obtainMessage(Msg.STOP_POSITIONING, Preconditions.checkNotNull(listener, "cannot stop positioning with null listener")).sendToTarget();
    }

    /**
     * Forwarded to the client on the handler thread, with no state check.
     */
    public void submitPosition(PositionFix position) {
        handler.obtainMessage(Msg.SUBMIT_POSITION, Preconditions.checkNotNull(position, "position to submit must be non null")).sendToTarget();
    }

    /**
     * CONNECTING is accepted so that onInitSdkSuccess can call connect() again once registration
     * finishes. The first call, made without session info, only starts initSdk and leaves the
     * state CONNECTING.
     */
    private void connect() {
        if (state != PositioningState.STOPPED && state != PositioningState.CONNECTING) {
            Logger.info(TAG, "connect requested, ignoring in state: %s", state);
            return;
        }

        state = PositioningState.CONNECTING;
        context.getStopWatch().start("positioning.websocket.connected");

        if (!context.hasSessionInfo()) {
            initSdk();
        } else {
            String endpoint = context.getPositioningEndpoint();
            Logger.debug(TAG, "sdk initialized, connecting positioning client, endpoint: %s", endpoint);
            positioningClient.connect(endpoint);
            context.notifyStatus(10);
        }
    }

    final void disconnect() {
        // STOPPED is set before the client disconnects, so late callbacks such as onConnected see
        // STOPPED. The request and listener are left for onDisconnected to clear.
        if (state != PositioningState.STOPPED) {
            state = PositioningState.STOPPED;
            positioningClient.disconnect();
        }
    }

    final void reportError(int code, String message, Bundle data) {
        // Errors are reported only while running, so one failure after a stop does not notify
        // twice. disconnect() is then called anyway and does nothing when already stopped.
        if (state != PositioningState.STOPPED) {
            context.notifyError(code, message, data);
        } else {
            Logger.warning(TAG, "disconnecting with error, already stopped, code: %d, message: %s", code, message);
        }
        disconnect();
    }

    /**
     * A start only records the request and listener, then moves from wherever the state is.
     * SESSION_INITIALIZED starts the sensors. STOPPED connects, or reports 2001 when offline.
     * CONNECTED starts a session. CONNECTING and SESSION_INITIALIZING just wait for their
     * callbacks.
     */
    private void startPositioningInternal(PositioningRequest request, PositionListener listener) {
        if (state == PositioningState.POSITIONING || state == PositioningState.WAITING_FOR_FIX) {
            Logger.warning(TAG, "positioning already started, ignoring request to start, state: %s", state);
            return;
        }

        this.request = request;
        this.positionListener = listener;

        // Timer for time to first fix, stopped in onPositionUpdate.
        context.getStopWatch().start("positioning.first-fix");

        if (state == PositioningState.SESSION_INITIALIZED) {
            tryStartPositioning();
        }
        // if we're already connecting, just wait..
        else if (state == PositioningState.STOPPED) {
            if (!context.isNetworkAvailable()) {
                context.notifyError(2001, "Could not connect to ExampleNav cloud.", null);
            } else {
                connect();
            }
        } else if (state != PositioningState.CONNECTING) {
            if (state == PositioningState.CONNECTED) {
                // if we're already connected, we can go forward and start a session
                startSession();
            } else if (state != PositioningState.SESSION_INITIALIZING) {
                // Every current enum value is handled above, so this is reached only if a new
                // state is added.
                throw new IllegalStateException("state not handled: " + state);
            }
        }
    }

    /**
     * Every caller sets or checks request before calling, since it reads request.getLocationId().
     * If STOP cleared the session info, this only starts initSdk and stays CONNECTED, and
     * onInitSdkSuccess calls back here when a request is still waiting.
     */
    private void startSession() {
        Logger.debug(TAG, "startSessionInternal");

        if (state != PositioningState.CONNECTED) {
            throw new IllegalStateException("startSessionInternal only supported from state CONNECTED, was: " + state);
        }

        InitData initData = context.getSessionInfo();
        if (initData == null) {
            // no session info yet, initialize the sdk
            initSdk();
        } else {
            state = PositioningState.SESSION_INITIALIZING;
            context.notifyStatus(40);
            positioningClient.startSession(initData.sessionData, request.getLocationId());
        }
    }

    /**
     * Used when the state may be either CONNECTED or SESSION_INITIALIZED.
     */
    private void tryStartPositioning() {
        if (state == PositioningState.CONNECTED) {
            startSession();
        } else if (state == PositioningState.SESSION_INITIALIZED) {
            Logger.debug(TAG, "starting positioning, starting sensors and wifi receiver");
            // The state changes before the sensors start, so the first packets already pass
            // packetListener's state check.
            state = PositioningState.WAITING_FOR_FIX;
            sensorManager.startPositioning();
            sensorManager.startSensors(SENSOR_SCHEDULE);
        } else {
            Logger.warning(TAG, "not starting positioning in state: %s", state);
        }
    }

    /**
     * A null listener, as sent by STOP, skips the identity check, and any other listener must be
     * the registered one. A real stop keeps the connection and returns to SESSION_INITIALIZED, so
     * a later start goes straight to tryStartPositioning.
     */
    private void stopPositioningInternal(PositionListener listener) {
        if (state == PositioningState.STOPPED || state == PositioningState.CONNECTED || state == PositioningState.CONNECTING) {
            Logger.info(TAG, "positioning not started, ignoring stop in state: %s", state);

        } else if (listener != null && listener != positionListener) {
            Logger.error(TAG, "trying to unregister position listener that was not registered: %s", listener);
        } else {
            Logger.debug(TAG, "calling stop positioning on SensorReadingManager");
            sensorManager.stopPositioning();

            Logger.debug(TAG, "calling stop session on PositioningClient");
            positioningClient.stopSession();

            state = PositioningState.SESSION_INITIALIZED;
            positionListener = null;
            request = null;
            context.notifyStatus(50);
        }
        Logger.debug(TAG, "stopPositioningInternal done");
    }

    /**
     * Registration is skipped when session info exists or a request is pending. The backend
     * callbacks only post Runnables to the handler, so their state changes happen on the handler
     * thread.
     */
    private void initSdk() {
        if (context.hasSessionInfo() || pendingInit != null) {
            Logger.debug(TAG, "sdk init response already exists or pending, pending: %s", pendingInit != null);
            return;
        }

        context.getStopWatch().start("sdk.initialized");

        try {
            pendingInit = apiClient.postJson(new JsonObjectHandler(), SdkUtils.buildDeviceInfoJson(context));
            pendingInit.setCallback(new ResultCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    handleResult(result);
                }

                private void handleResult(final JSONObject response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // pendingInit is null here only if STOP cancelled the request, in
                            // which case the response is discarded.
                            if (pendingInit != null) {
                                if (pendingInit.getRequest().isError(response)) {
                                    pendingInit = null;
                                    Logger.warning(TAG, "backend error response to register device: %s", response);
                                    onInitSdkError(response);
                                    // The parsed error is reported first, then the connection is
                                    // dropped.
                                    disconnect();
                                } else {
                                    pendingInit = null;
                                    onInitSdkSuccess(response);
                                    StopWatch.Watch watch = context.getStopWatch().stop("sdk.initialized");
                                    if (watch != null) {
                                        context.addEvent(Event.histogram("sdk.initialized", watch.getElapsedTime()));
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSystemError(final IOException ioe) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingInit = null;
                            Logger.info(TAG, "i/o error while registering device: " + ioe);
                            // I/O failures become error 1001. reportError notifies only if still
                            // running, and then disconnects.
                            reportError(1001, ioe.toString(), null);
                        }
                    });
                }

                @Override
                public void onApplicationError(final AlriRexException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingInit = null;
                            Logger.warn(TAG, e, "application error while registering device");
                            reportError(e.getErrorCode(), e.getMessage(), null);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // A failure while posting the request is reported with code 0. pendingInit is cleared
            // so a later connect can retry.
            pendingInit = null;
            Logger.error(TAG, e, "sdkInit failed");
            reportError(0, e.toString(), null);
        }
    }

    /**
     * Stores the new session info in the context and the runtime store, and passes any non-empty
     * parameter strings to the sensor manager. It then resumes from the state: CONNECTING calls
     * connect() again, which now finds session info and connects to the endpoint; CONNECTED with a
     * waiting request starts the session.
     */
    private void onInitSdkSuccess(JSONObject response) {
        InitData oldInitData = context.getSessionInfo();
        Logger.debug(TAG, "onInitSdkSuccess: %s, mState: %s, old init data: %s", response, state, oldInitData);

        try {
            InitData initData = InitData.fromJson(response);
            context.setSessionInfo(initData);
            context.getRuntimeStore().storeSetup(response).apply();

            if (!TextUtils.isEmpty(initData.parameters)) {
                sensorManager.addParameters(initData.parameters);
            }

            if (!TextUtils.isEmpty(initData.extraParameters)) {
                sensorManager.addParameters(initData.extraParameters);
            }

            if (state == PositioningState.CONNECTING) {
                // if state is CONNECTING, connect() was called while this sdkInit was running.
                // we connect now that we have fresh session info.
                connect();
            } else if (state != PositioningState.STOPPED) {
                // already running, so let's just make sure our data is good.
                // is the endpoint the same?
                if (oldInitData != null) {
                    // A changed endpoint is only logged, and the open connection keeps using the
                    // old one.
                    if (!oldInitData.endpoint.equals(initData.endpoint)) {
                        Logger.error(TAG, "switching endpoint/key during connection not yet supported");
                    }
                }
                // startSession registered again because STOP had cleared the session info, so the
                // waiting start goes on now.
                if (state == PositioningState.CONNECTED && request != null) {
                    startSession();
                }
            }

        } catch (JSONException e) {
            Logger.error(TAG, e, "parsing init sdk failed: " + e);
            // A response that cannot be parsed drops the connection without notifying an error.
            disconnect();
        }
    }

    private void dispatchPosition(Position position) {
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        PositionListener localListener = this.positionListener;
        if (localListener != null) {
            localListener.onPositionUpdate(position);
        }
    }

    private void onInitSdkError(JSONObject response) {
        try {
            // Both statusCode and message must be present. Otherwise IllegalArgumentException is
            // thrown on the handler thread, and the caller's disconnect() does not run.
            int statusCode = response.getInt("statusCode");
            String message = response.getString("message");
            int errorCode = BackendErrorHandler.toErrorCode(statusCode);
            context.notifyError(errorCode, message, null);
        } catch (JSONException e) {
            throw new IllegalArgumentException("cannot parse error from: " + response, e);
        }
    }

    // messages to communicate with the thread running inside the handler

    class Msg {
        /**
         * For msg.obj, START carries a StartRequest, STOP_POSITIONING a PositionListener and
         * SUBMIT_POSITION a PositionFix.
         */
        final static int DISCONNECT = 0;
        final static int CONNECT = 1;
        final static int START = 2;
        final static int STOP_POSITIONING = 3;
        final static int SUBMIT_POSITION = 4;
        final static int STOP = 5;
    }

    class StartRequest {
        PositioningRequest request;
        PositionListener listener;
    }

    /**
     * Processes the messages one at a time on its looper, so no two internal steps overlap.
     */
    class PositioningHandler extends Handler {
        PositioningHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case Msg.DISCONNECT:
                    disconnect();
                    break;

                case Msg.START:
                    StartRequest toStart = (StartRequest) msg.obj;
                    startPositioningInternal(toStart.request, toStart.listener);
                    break;

                case Msg.STOP_POSITIONING:
                    stopPositioningInternal((PositionListener) msg.obj);
                    break;

                case Msg.SUBMIT_POSITION:
                    positioningClient.submitPosition((PositionFix) msg.obj);
                    break;

                case Msg.STOP:
                    // STOP stops positioning without checking the listener, cancels any pending
                    // registration and clears the session info, so the next session start triggers
                    // a fresh registration. It does not disconnect the client.
                    stopPositioningInternal(null);
                    TimeUtils.cancelQuietly(pendingInit);
                    pendingInit = null;
                    context.setSessionInfo(null);
                    break;

                case Msg.CONNECT:
                    connect();
                    break;

                default:
                    // Unknown codes throw on the handler thread.
                    throw new IllegalArgumentException("unknown message: " + what);
            }
        }
    }
}
