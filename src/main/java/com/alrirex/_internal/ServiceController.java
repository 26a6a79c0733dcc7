package com.alrirex._internal;

import com.alrirex.android.ServiceState;

public interface ServiceController {

    void onConnect();

    void onDisconnect();

    void onSessionInitializing();

    void onInitializationSuccessful(SensorProtos.TrackSet session);

    void onInitializationFailed(String message);

    void onSslNegotiated();

    void onPositioningWarning(String message);

    /**
     * The error and disconnect variants pass the server's code alongside the message text.
     */
    void onPositioningError(int code, String message);

    void onPositioningDisconnect(int code, String message);

    boolean isActive();

    void onServiceState(ServiceState state);
}
