package com.alrirex._internal;

import android.content.Context;
import android.os.Bundle;

/**
 * A single client session, creates and configures the SdkEngine.
 */
public class ClientSession implements ServiceCallbacks {

    private SdkEngine service;

    /**
     * In order: the engine is created, given the callback, started, then asked to upload stored
     * events, all during construction.
     */
    public ClientSession(Context context, BundleCallback callback, Bundle options) {
        service = SdkEngine.create(context, options);

        service.setConnectionCallbacks(callback);
        service.initialize();
        service.uploadEvents();

    }

    public void addListener(PositioningRequest measurement, PositionListener listener) {
        service.getTracker().startPositioning(measurement, listener);
    }

    public void removeListener(PositionListener listener) {
        service.getTracker().stopPositioning(listener);

    }

    public void dispatchCommand(int i) {
        // Command 1 disables the scanner and 2 enables it. Any other value is ignored.
        switch (i) {
            case 1:
                service.getScanner().disable();
                return;
            case 2:
                service.getScanner().enable();
                return;
        }
    }

    public void submitPositionFix(PositionFix positionFix) {
        service.getTracker().submitPosition(positionFix);
    }

    public Bundle getExtras() {
        return service.getStatistics();
    }

    public SdkEngine getService() {
        return service;
    }
}
