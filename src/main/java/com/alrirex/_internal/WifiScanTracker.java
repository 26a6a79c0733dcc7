/*
 * Tracks the latest timestamp seen per network, keyed by SSID and BSSID joined with '|', and
 * classifies each new scan result against it. The create factory returns the cache-backed
 * implementation sized by cacheSize.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.net.wifi.ScanResult;

@TargetApi(17)
public abstract class WifiScanTracker {

    private static final String TAG = Logger.tagFor(WifiScanTracker.class);

    public static WifiScanTracker create(int cacheSize) {
        return new WifiScanTrackerImpl(cacheSize);
    }

    static class WifiScanTrackerImpl extends WifiScanTracker {

        WifiScanTrackerImpl(int cacheSize) {
            this.cache = new BoundedCache<String, Long>(cacheSize);
        }

        private BoundedCache<String, Long> cache;

        public int size() {
            return cache.size();
        }

        private StringBuilder keyBuilder = new StringBuilder();

        /**
         * @param scanResult new scanResult
         * @return 1 if first scan, 2 if higher timestamp, 3 if lower timestamp, -1 if duplicate
         */
        @Override
        public int recordScan(ScanResult scanResult) {
            // The builder is reused across calls, so it is cleared before each key is built.
            keyBuilder.setLength(0);
            String key = keyBuilder.append(scanResult.SSID)
                    .append('|')
                    .append(scanResult.BSSID).toString();

            final Long value = cache.get(key);
            final long timestamp = scanResult.timestamp;
            if (value == null) {
                cache.put(key, timestamp);
                return 1;
            } else if (value == timestamp) {
                Logger.debug(TAG, "duplicate scan, size: %d, result: %s", size(), scanResult);
                return -1;
            } else if (timestamp > value) {
                Logger.debug(TAG, "higher timestamp,  size %d, scan result, %s", size(), scanResult);
                cache.put(key, timestamp);
                return 2;
            } else {
                Logger.warning(TAG, "scan result timestamp traveling backwards, size: %d, result: %s", size(), scanResult);
                cache.put(key, timestamp);
                return 3;
            }
        }
    }

    public abstract int recordScan(ScanResult scanResult);
}
