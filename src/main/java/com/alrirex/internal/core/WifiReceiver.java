/*
 * Collects Wi-Fi scan results and forwards each access point's BSSID, SSID, signal level,
 * frequency and timestamp to the positioning engine. While scanning is on, it requests another
 * scan after every result broadcast. On JELLY_BEAN_MR1 and newer, each result first passes through
 * a tracker and is forwarded only when the tracker returns a positive value. startScanning sets
 * the flag, requests the first scan and arms a 10 s watchdog, and stopScanning clears the flag and
 * cancels it. The watchdog measures time since the last broadcast (or since scan start) and, past
 * 10 s and when conditions allow, toggles Wi-Fi through the manager.
 */
package com.alrirex.internal.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alrirex._internal.Logger;
import com.alrirex._internal.PositioningEngine;
import com.alrirex._internal.SdkUtils;
import com.alrirex._internal.WifiScanTracker;

import java.util.List;

public class WifiReceiver extends BroadcastReceiver {
    private static final String logTag = Logger.tagFor("WifiReceiver");
    private WifiManager wifiManager;
    private PositioningEngine clientManager;
    /**
     * Volatile, so a write from startScanning or stopScanning is seen by onReceive even when they
     * run on different threads.
     */
    private volatile boolean scanning;
    private WifiScanTracker scanFilter;
    /**
     * Set on every broadcast, even one with no results. It stays 0 until the first broadcast, and
     * the watchdog then falls back to scanStartTime.
     */
    public long lastScanResultTime;
    private long scanStartTime;
    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the receiver, so watchdog messages run on that thread.
     */
    private WatchdogHandler watchdogHandler = new WatchdogHandler();
    private int scanCount;

    public WifiReceiver(WifiManager wifiManager, PositioningEngine clientProcessingManager) {
        this.wifiManager = wifiManager;
        this.clientManager = clientProcessingManager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The tracker exists only on JELLY_BEAN_MR1 and newer, and onReceive checks the same
            // version before touching it.
            this.scanFilter = WifiScanTracker.create(5000);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onReceive(Context context, Intent intent) {
        lastScanResultTime = SystemClock.elapsedRealtime();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && !scanResults.isEmpty()) {
            //filtering wifi results
            for (ScanResult result : scanResults) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    int filterFlags = scanFilter.recordScan(result);
                    if (filterFlags > 0) {
                        clientManager.addWifiScan(result.BSSID, result.SSID, result.level, result.frequency, result.timestamp);
                    }
                } else {
                    // ScanResult.timestamp is only read on JELLY_BEAN_MR1 and newer, so older
                    // versions pass 0 instead.
                    clientManager.addWifiScan(result.BSSID, result.SSID, result.level, result.frequency, 0);
                }
            }
        }
        // Requesting a new scan from each broadcast keeps scans chained back to back until
        // stopScanning clears the flag.
        if (scanning) {
            // keep scanning continuously: request the next scan right away
            boolean result = wifiManager.startScan();
            Logger.debug(logTag, "startScan: %s", result);
        }

        if (Logger.isLoggable(logTag, Log.DEBUG)) {
            // scanCount only grows while debug logging is enabled. For example, 20 counted
            // broadcasts over 10000 ms give 20 / 10 = 2.000Hz.
            scanCount++;
            long duration = SystemClock.elapsedRealtime() - scanStartTime;
            Logger.debug(logTag, "received wifi results with %.3fHz frequency ", ((double) scanCount) / ((double) duration / 1000));
        }

    }

    public void startScanning() {
        scanning = true;
        wifiManager.startScan();
        scanStartTime = SystemClock.elapsedRealtime();
        watchdogHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public void stopScanning() {
        scanning = false;
        watchdogHandler.removeMessages(0);
    }

    class WatchdogHandler extends Handler {
        /**
         * Whatever the outcome, this reschedules itself 10 s later, so the watchdog keeps running
         * until stopScanning removes the pending message.
         */
        @Override
        public void handleMessage(Message msg) {
            long now = SystemClock.elapsedRealtime();
            // Example: with lastScanResultTime 0, scanStartTime 5000 and now 17000, delta is
            // 12000, which exceeds 10000, so gotWifiResults is false.
            long delta = now - (lastScanResultTime != 0 ? lastScanResultTime : scanStartTime);
            boolean gotWifiResults = delta <= 10000; // max acceptable scan interval 10s

            // If no scan results have arrived for too long, toggle Wi-Fi to restart scanning.
            if (!gotWifiResults && shouldToggleWifi()) {
                Logger.error(logTag, "no scan results received in %dms, toggling wifi", delta);
                // Any Throwable from the manager is logged and swallowed, so the watchdog still
                // reschedules.
                try {
                    wifiManager.setWifiEnabled(true);
                    wifiManager.setWifiEnabled(false);
                } catch (Throwable t) {
                    Logger.error(logTag, "toggling wifi failed: %s", t);
                }
            } else if (!gotWifiResults) {
                Logger.debug(logTag, "no scan results but no point to re-enable yet");
            }
            // 10s hardcoded watchdog interval
            sendEmptyMessageDelayed(0, 10 * 1000);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private boolean shouldToggleWifi() {
            // A null result is not Boolean.TRUE, so it counts as no hotspot in the final check.
            Boolean isHotspot = SdkUtils.isWifiApEnabled(wifiManager);
            boolean wifiDisabled = wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED;
            boolean useWifiScanning = true;
            // isScanAlwaysAvailable exists only from JELLY_BEAN_MR2, so older versions keep the
            // default of true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                useWifiScanning = wifiManager.isScanAlwaysAvailable();
            }

            Logger.debug(logTag, "isHotspot: " + isHotspot + ", wifiDisabled: " + wifiDisabled
                    + ", scanAlways: " + useWifiScanning);
            // only enforce when not using hotspot
            return isHotspot != Boolean.TRUE
                    && wifiDisabled
                    && useWifiScanning;
        }
    }
}
