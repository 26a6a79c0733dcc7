/*
 * Two connectivity flags, as NetworkStatusReader fills them.
 */
package com.alrirex._internal;

/**
 * primary: a network is connected; secondary: the connected network is Wi-Fi.
 */
public class NetworkStatus {

    public final boolean primary;
    public final boolean secondary;

    public NetworkStatus(boolean primary, boolean secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
