/*
 * Reads a string from a Bundle with a fallback. It uses the two-argument Bundle.getString on
 * Lollipop and later and a null check on older releases.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

public final class BundleCompat {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return bundle.getString(key, defaultValue);
        } else {
            String string = bundle.getString(key);
            return string != null ? string : defaultValue;
        }
    }
}
