package com.alrirex._internal;

import android.content.Context;
import android.os.Bundle;

/**
 * A single client session, creates and configures the SdkEngine.
 */
public class ClientSession implements ServiceCallbacks {

    private SdkEngine engine;

    /**
     * In order: the engine is created, given the callback, started, then asked to upload stored
     * events, all during construction.
     */
    public ClientSession(Context context, BundleCallback callback, Bundle options) {
        engine = SdkEngine.create(context, options);

        engine.setConnectionCallbacks(callback);
        engine.initialize();
        engine.uploadEvents();

    }

    public void addListener(PositioningRequest request, PositionListener listener) {
        engine.getPositioningManager().startPositioning(request, listener);
    }

    public void removeListener(PositionListener listener) {
        engine.getPositioningManager().stopPositioning(listener);

    }

    public void dispatchCommand(int command) {
        // Command 1 disables the mobile connection and 2 enables it. Any other value is ignored.
        switch (command) {
            case 1:
                engine.getNetworkManager().disable();
                return;
            case 2:
                engine.getNetworkManager().enable();
                return;
        }
    }

    public void submitPositionFix(PositionFix positionFix) {
        engine.getPositioningManager().submitPosition(positionFix);
    }

    public Bundle getExtras() {
        return engine.getStatistics();
    }

    public SdkEngine getEngine() {
        return engine;
    }
}
