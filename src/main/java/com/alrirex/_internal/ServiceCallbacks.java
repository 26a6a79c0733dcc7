package com.alrirex._internal;

import android.os.Bundle;

/**
 * Bundle-carrying messages and plain numeric messages are delivered through separate callback
 * interfaces.
 */
public interface ServiceCallbacks {

    interface BundleCallback {

        void onNamedBundle(int type, String name, Bundle b);

        void onBundle(int what, Bundle b);

        void onCode(int msg);
    }

    interface NumericCallback {

        void onIntValue(int msg);

        void onIntPair(int msg, int value);

        void onIntFloat(int msg, float f);
    }
}
