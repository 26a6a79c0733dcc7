/*
 * Turns callbacks from the positioning connection into state changes on its
 * LegacyPositioningClient and calls on that client's listener. Connect and session-success events
 * set the client's integer state (3, then 5) under the client's monitor. Errors and service-side
 * disconnects end in disconnectInternal, and a dropped connection ends in reset. Connect and
 * disconnect notices are posted to the client's callback handler. Position updates and session
 * notices call the listener directly on the thread that delivers the callback.
 */
package com.alrirex._internal;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;

import com.alrirex.android.ServiceState;

class LegacyListener implements ServiceController {

    final LegacyPositioningClient client;

    LegacyListener(LegacyPositioningClient client) {
        this.client = client;
    }

    @Override
    public void onSessionInitializing() {
        Logger.debug(LegacyPositioningClient.TAG, "onServiceInitializing");
        client.listener.onSessionInitializing();
    }

    @Override
    public void onServiceState(ServiceState state) {
        // Roundtrip time and queue length reach the app as extras of the public Position; metric
        // coordinates and heading are narrowed to float.
        Bundle result = new Bundle();
        result.putLong("roundtrip", state.getRoundtrip());
        result.putInt("buffered_messages", state.getMessagesInQueue());

        com.alrirex.sdk.Position publicPosition = new com.alrirex.sdk.Position(
                new Point(state.getImagePoint().getI(), state.getImagePoint().getJ()),
                new PointF((float) state.getMetricPoint().getX(), (float) state.getMetricPoint().getY()),
                (float) state.getHeadingDegrees(),
                state.getGeoPoint().getLatitude(),
                state.getGeoPoint().getLongitude(),
                (float) state.getUncertainty(),
                result);

        client.listener.onPositionUpdate(publicPosition);
    }

    @Override
    public void onConnect() {
        Logger.debug(LegacyPositioningClient.TAG, "onConnect from legacy connection, oldState: %s",
                     LegacyPositioningClient.stateName(this.client.state));
        // Holding the client's lock satisfies initializeSession's requirement and keeps the state
        // change atomic with it. If startSession already stored the access key and floor plan id,
        // the session starts now.
        synchronized (this.client) {
            this.client.state = 3; // CONNECTED
            this.client.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onConnected();
                }
            });
            client.initializeSession();
        }
    }

    @Override
    public void onDisconnect() {
        Logger.debug(LegacyPositioningClient.TAG, "onDisconnect from legacy connection");
        synchronized (this.client) {
            // reset clears state and session data without closing the connection; the listener
            // always gets code 0 and no message here.
            client.reset();
            client.callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    client.listener.onDisconnected(0, null);
                }
            });
        }
    }

    @Override
    public void onInitializationSuccessful(SensorProtos.TrackSet trackSet) {
        Logger.debug(LegacyPositioningClient.TAG, "onInitializationSuccessful, scheduling keep-alive in %d millis",
                     client.keepAliveMillis);
        // The label's key names the algorithm, and its value carries parameters that go to the
        // sensor sink. Without a label, the session goes on with no parameters added.
        if (trackSet.hasLabel()) {
            SensorProtos.Label label = trackSet.getLabel();
            String params = label.getValue();
            String algoId = label.getKey();
            Logger.debug(LegacyPositioningClient.TAG, "selected algorithm: %s, params: %s", algoId, params);
            client.context.getSensorSink().addParameters(params);
        } else {
            Logger.verbose(LegacyPositioningClient.TAG, "no algorithm configuration in session initialization response");
        }
        synchronized (this.client) {
            this.client.state = 5; // SESSION_INITIALIZED
            // The first keep-alive is scheduled here; sendPacket and sendKeepAlive push it back
            // after each send.
            this.client.keepAliveHandler.sendEmptyMessageDelayed(0, this.client.keepAliveMillis);
        }
        client.listener.onSessionInitialized();
    }

    @Override
    public void onInitializationFailed(String message) {
        Logger.warning(LegacyPositioningClient.TAG, "onInitializationFailed from legacy service: %s, disconnecting", message);
        // Goes through the public disconnect, which closes the connection.
        client.disconnect();
    }

    @Override
    public void onPositioningWarning(String message) {
        Logger.warning(LegacyPositioningClient.TAG, "onPositioningWarning: " + message);
        client.context.notifyError(0, message, null);
    }

    @Override
    public void onPositioningError(int code, String message) {
        Logger.error(LegacyPositioningClient.TAG, "onPositioningError: %d, %s", code, message);
        ResultInfo resultInfo = ResultInfo.create(code, message, null);
        // The error reaches the context as a result, and then the connection is closed. The
        // listener's onDisconnected receives code 0 and no message, not this error.
        client.context.notifyResult(resultInfo);
        synchronized (this.client) {
            client.disconnectInternal(true, null);
        }
    }

    @Override
    public void onPositioningDisconnect(int code, String message) {
        Logger.warning(LegacyPositioningClient.TAG, "onPositioningDisconnect: " + code + ", " + message);
        // The listener receives code and message as the disconnect code and text.
        synchronized (this.client) {
            // do not close the connection here
            client.disconnectInternal(false, ResultInfo.create(code, message, null));
        }
    }

    @Override
    public boolean isActive() {
        return client.state >= 4; // SESSION_INITIALIZING or later
    }

    @Override
    public void onSslNegotiated() {
        // A null watch adds no event. Otherwise the time since connect started the watch becomes a
        // histogram event.
        StopWatch.Watch watch = this.client.context.getStopWatch()
                .stop("positioning.ssl-negotiated");
        if (watch != null) {
            this.client.context.addEvent(Event.histogram("positioning.ssl-negotiated",
                                                         watch.getElapsedTime()));
        }
    }
}
