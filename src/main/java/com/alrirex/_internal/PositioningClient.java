/*
 * Declares the client side of a positioning backend connection: connect to a URL, start and stop a
 * session with init data and a location id, send engine packets, submit fixes and disconnect.
 * Lifecycle and position events go to one listener, which is registered together with a Looper.
 */
package com.alrirex._internal;

import android.os.Looper;

import com.alrirex.sdk.Position;

public interface PositioningClient extends SdkComponent {
    interface PositioningClientListener {
        void onConnected();

        void onSessionInitializing();

        void onSessionInitialized();

        void onDisconnected(int reason, String cause);

        void onPositionUpdate(Position position);

    }

    void connect(String url);

    void startSession(String initData, String locationId);

    boolean stopSession();

    void disconnect();

    void sendPacket(byte[] pkg);

    void setListener(PositioningClientListener l, Looper looper);

    void submitPosition(PositionFix position);
}
