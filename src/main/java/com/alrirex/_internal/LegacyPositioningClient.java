/*
 * Runs a positioning session over a WebSocket connection, tracked by an integer state that goes
 * from disconnected through connecting and connected to session initializing and initialized.
 * connect starts the connection thread, and LegacyListener advances the state as the connection
 * reports back. A session starts once the connection is up and startSession has supplied an access
 * key and floor plan id, in either order. All writes to state happen while holding this object's
 * monitor. A keep-alive handler sends an empty packet after keepAliveMillis with nothing sent.
 */
package com.alrirex._internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.PositionerParameters;

import java.lang.ref.WeakReference;

public class LegacyPositioningClient implements PositioningClient {

    static final String TAG = Logger.tagFor("LegacyPositioningClientImpl");

    /**
     * Package-private so LegacyListener can read and write them; listener and callbackHandler are
     * set only by setListener.
     */
    PositioningClientListener listener;
    Handler callbackHandler;
    SdkContext context;
    KeepAliveHandler keepAliveHandler;
    long keepAliveMillis;

    private String accessKey;
    private String floorPlanId;
    private WebSocketConnection connection;
    private ServiceController legacyListener = new LegacyListener(this);
    // 0 = DISCONNECTED, 1 = DISCONNECTING, 2 = CONNECTING, 3 = CONNECTED,
    // 4 = SESSION_INITIALIZING, 5 = SESSION_INITIALIZED
    int state = 0;

    @Override
    public void init(SdkContext context) {
        this.context = context;
        // Every other method relies on the connection and keep-alive handler created here, so init
        // has to come first.
        this.connection = WebSocketConnection.create(context.getContext(),
                                                     context.getCredentials(),
                                                     context.getDeviceId(),
                                                     null);
        this.connection.setCallback(legacyListener);
        // The no-argument Handler constructor binds the keep-alive handler to the calling thread's
        // Looper, so init must run on a thread that has one.
        this.keepAliveHandler = new KeepAliveHandler(this);
        this.keepAliveMillis = context.getOptions().getLong("positioning.keepalive.millis",
                                                            10000L);
    }

    @Override
    public void destroy() {
        disconnect();
    }

    @Override
    public void logStatistics(Bundle result) {
        if (state == 5) {
            // Example: 2 pending plus 3 buffered messages give (5 * 500 + 500) / 1000 = 3.0
            // seconds. Nothing is reported outside state 5.
            int currentLen = connection.getPendingCount() + connection.getBufferedCount();
            result.putInt("positioning.bufferedQueueLen", currentLen);
            // one message every 500 ms
            float delay = (currentLen * 500 + 500) / 1000.0f;
            result.putFloat("positioning.communicationLatency", delay);
        }
    }

    @Override
    public void connect(String websocketUrl) {
        synchronized (this) {
            // Only a fully disconnected client may connect; in any other state, including
            // disconnecting, the call only logs.
            if (state != 0) {
                Logger.warning(TAG, "already connected or connecting, connect ignored");
                return;
            }
            state = 2;
            connection.setEnabled(true);
            new Thread(connection, "WebSocketThread").start();
            try {
                // Stopped in LegacyListener.onSslNegotiated, which records the elapsed time as a histogram
                // event.
                context.getStopWatch().start("positioning.ssl-negotiated");
                connection.connect(websocketUrl);
            } catch (AlriRexException e) {
                // The checked exception is rethrown unchecked, after the started thread is
                // released and the state is back at 0.
                connection.setEnabled(false);
                state = 0;
                throw new IllegalStateException("IDA exception from connect() not handled", e);
            }
        }
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            disconnectInternal(true);
        }
    }


    @Override
    public void startSession(String accessKey, String floorPlanId) {
        synchronized (this) {
            Logger.debug(TAG, "setting session init data, floorPlanId: %s", floorPlanId);
            // Null or whitespace-only values throw IllegalArgumentException before anything is
            // stored. If the client is not yet connected, the values are kept and the session
            // starts from LegacyListener.onConnect.
            this.accessKey = Preconditions.checkNotEmpty(accessKey,
                                                         "accessKey cannot be empty");
            this.floorPlanId = Preconditions.checkNotEmpty(floorPlanId,
                                                           "floorPlanId cannot be empty");
            initializeSession();
        }
    }

    @Override
    public boolean stopSession() {
        synchronized (this) {
            // Read before disconnectInternal resets the state to 0. The whole connection is
            // closed, not only the session.
            final boolean wasInitialized = state == 5 || state == 4;
            disconnectInternal(true);
            return wasInitialized;
        }
    }

    @Override
    public void sendPacket(byte[] packet) {
        // The state is read here without the lock. Each send pushes the keep-alive back a full
        // period, so keep-alives go out only during silence.
        if (state == 0) {
            Logger.warning(TAG, "trying to submit package while connection not started");
        } else {
            connection.send(packet);
            keepAliveHandler.removeCallbacksAndMessages(null);
            keepAliveHandler.sendEmptyMessageDelayed(0, keepAliveMillis);
        }
    }

    @Override
    public void submitPosition(PositionFix position) {
        connection.sendPosition(position.getValues()[0], position.getValues()[1], position.getAccuracy());
    }

    @Override
    public void setListener(PositioningClientListener listener, Looper looper) {
        // LegacyListener posts through callbackHandler without a null check, so this must be
        // called before connect.
        this.callbackHandler = new Handler(looper);
        this.listener = listener;
    }

    /**
     * Clearing the access key and floor plan id means a later session needs a new startSession
     * call. Pending keep-alive messages are dropped.
     */
    final void reset() {
        keepAliveHandler.removeCallbacksAndMessages(null);
        state = 0;
        floorPlanId = null;
        accessKey = null;
    }

    private void disconnectInternal(boolean doCloseConnection) {
        disconnectInternal(doCloseConnection, null);
    }

    void disconnectInternal(boolean doCloseConnection, final ResultInfo result) {

        // Repeated disconnects do nothing. State 1 is visible only inside this call, since reset
        // sets it back to 0 before the method ends.
        if (state == 1 || state == 0) {
            Logger.debug(TAG, "already disconnected or disconnecting");
            return;
        }

        state = 1;

        // With doCloseConnection false, the connection is left open, as when the service itself
        // reported the disconnect.
        if (doCloseConnection && connection != null) {
            connection.close();
            connection.setEnabled(false);
        }

        reset();

        // With no handler set, no notice is sent. Otherwise a given result supplies the code and
        // message, and a null result gives code 0 and no message.
        if (callbackHandler != null) {
            if (result != null) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnected(result.code, result.message);
                    }
                });
            } else {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDisconnected(0, null);
                    }
                });
            }
        }
    }

    private void sendKeepAlive() {
        Logger.debug(TAG, "no position packets received in %d millis, sending keep-alive message",
                     keepAliveMillis);
        // An empty byte array serves as the keep-alive, and rearming the timer repeats it each
        // period while nothing else is sent.
        connection.send(new byte[0]);
        keepAliveHandler.removeCallbacksAndMessages(null);
        keepAliveHandler.sendEmptyMessageDelayed(0, keepAliveMillis);
    }

    // this method must be synchronized on `this`
    final void initializeSession() {

        boolean hasInitData = hasInitData();
        // Does nothing unless the client is connected (state 3) and both strings are non-empty. It
        // is called from both startSession and onConnect, so whichever comes later starts the
        // session.
        if (state == 3 && hasInitData) {
            connection.setAccessKey(accessKey);
            connection.setFloorPlanId(floorPlanId);
            state = 4;
            connection.initSession(null);
        } else {
            Logger.debug(TAG, "initialize session asked but connected state is: %s, hasInitData: %s",
                         stateName(state), hasInitData);
        }
    }

    private boolean hasInitData() {
        return !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(floorPlanId);
    }


    static String stateName(int state) {
        switch (state) {
            case 0:
                return "DISCONNECTED";
            case 2:
                return "CONNECTING";
            case 3:
                return "CONNECTED";
            case 4:
                return "SESSION_INITIALIZING";
            case 5:
                return "SESSION_INITIALIZED";
            default:
                // Codes other than 0 and 2 to 5 throw IllegalArgumentException.
                throw new IllegalArgumentException("unknown state: " + state);
        }
    }

    static class KeepAliveHandler extends Handler {

        /**
         * A weak reference, so queued delayed messages do not keep a discarded client reachable;
         * once it is collected, messages are ignored.
         */
        private WeakReference<LegacyPositioningClient> owner;

        private KeepAliveHandler(LegacyPositioningClient owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            LegacyPositioningClient legacyPositioningClient = owner.get();
            if (legacyPositioningClient != null) {
                legacyPositioningClient.sendKeepAlive();
            }
        }
    }
}
