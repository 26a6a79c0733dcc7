package com.alrirex._internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkStatusReader {

    /**
     * Reads the active network from ConnectivityManager.
     */
    public static NetworkStatus read(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, info is null and both flags come out false.
        boolean connected = info != null && info.isConnected();
        // The Wi-Fi check runs only when connected, so a disconnected Wi-Fi network gives false
        // for both.
        return new NetworkStatus(connected, connected && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
