package com.alrirex._internal;

import com.alrirex.android.ServiceState;

public interface ServiceController {

    void start();

    void stop();

    void reset();

    void setListener(SensorProtos.TrackSet listener);

    void onTag(String tag);

    void flush();

    void onLabel(String label);

    /**
     * The indexed variants pass a slot number alongside the tag or label text.
     */
    void onIndexedTag(int tagSlot, String tag);

    void onIndexedLabel(int labelIndex, String label);

    boolean isActive();

    void onServiceState(ServiceState state);
}
