/*
 * Connects the SDK's positioning engine interface to a native processing library, which is reached
 * through a long handle. init creates the handle from persisted parameters in the runtime store
 * and then configures native logging. Sensor and Wi-Fi inputs go to the handle, and every tenth
 * input also triggers a native collect. The native side calls back the public on* methods, which
 * relay packets to the package listener, calibration progress to the calibration listeners, and
 * parameter changes to SdkContext. destroy writes changed persistent parameters back before close
 * disposes the handle; after that, input methods log and return, while calibration and positioning
 * start/stop throw IllegalStateException.
 */
package com.alrirex.algorithm;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alrirex._internal.Event;
import com.alrirex._internal.Logger;
import com.alrirex._internal.PositioningEngine;
import com.alrirex._internal.SdkContext;
import com.alrirex._internal.SdkUtils;
import com.alrirex._internal.StopWatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientProcessingManager implements PositioningEngine {
    private static final String TAG = Logger.tagFor("ClientProcessingManager");

    /**
     * Set to true either by the static loader or by the resource fallback in ensureNativeLibrary;
     * that fallback reads and writes it under the class lock.
     */
    private static boolean sNativeLibLoaded;

    static {
        try {
            // LinkageError is caught so the class still loads when the library is not on the
            // default path; the constructor then retries through ensureNativeLibrary.
            System.loadLibrary("cpaJNI");
            sNativeLibLoaded = true;
        } catch(LinkageError e) {
            Logger.debug(TAG, "cpa not found using default jni path, trying with resources");
        }
    }

    /**
     * Counts the inputs passed to collect. It is never reset, so the every-tenth rhythm carries
     * across sessions. Its value also appears in the slow-sample warning.
     */
    private long mCollectCounter;
    private ArrayList<CalibrationListener> mOnCalibrationListeners;
    private PackageListener mOnPacketListener;
    /**
     * Zero means there is no native instance. It is nonzero from initCpa until close, and every
     * native call is given this value.
     */
    private long mNativePtr;
    private SdkContext mSdkContext;
    /**
     * Reset in startPositioning and used only by the verbose frequency log in onPacket.
     */
    private int mNumPacketsInSession;
    private int mNumSamplesInSession;
    private long mSessionStartTime;
    /**
     * Set by the onPersistentParametersChanged callback and read in flushPersistentParameters.
     * Because it is volatile, a write from the callback's thread is visible to the thread that
     * calls destroy.
     */
    private volatile boolean mPersistentParametersChanged;

    // jni-mapped native methods
    private native long jnim_initializeClientProcessingManager(String params);

    private native void jnim_disposeClientProcessingManager(long ptr);

    private native void jnim_addSampleIMU(long ptr, int type, long timeNanos, double x, double y, double z);

    private native void jnim_addWifiScan(long ptr, String bssid, String ssid, int rssi, int capabilities, long scanAgeMillis);

    private native void jnim_addParameters(long ptr, String jsonParameters);

    private native int jnim_collect(long ptr);

    private native void jnim_startBackgroundCalibration(long ptr);

    private native void jnim_stopBackgroundCalibration(long ptr);

    private native void jnim_startForcedCalibration(long ptr);

    private native void jnim_stopForcedCalibration(long ptr);

    private native void jnim_startPositioning(long ptr);

    private native void jnim_stopPositioning(long ptr);

    native void setLog(String tag, int level);

    private native String jnim_getPersistentParameters(long ptr);

    private ClientProcessingManager(Context context) {
        ensureNativeLibrary(context);
    }

    /**
     * Each call builds a new instance with its own native handle; nothing is cached or shared.
     */
    public static ClientProcessingManager getInstance(final SdkContext sdkContext) {
        ClientProcessingManager instance = new ClientProcessingManager(sdkContext.getContext());
        instance.init(sdkContext);
        return instance;
    }

    @Override
    public void init(SdkContext sdkContext) {
        mSdkContext = sdkContext;
        initCpa();
        initCpaLogging();
    }

    private void initCpa() {
        // Refuses to overwrite a live handle, which would otherwise be lost without being
        // disposed.
        if(mNativePtr != 0) {
            throw new IllegalStateException("native handle not cleanly release or multiple calls to init(SdkContext) " + mNativePtr);
        }
        // An empty string is the default when nothing has been stored, so the first run
        // initializes the native side with no saved parameters.
        final String params = mSdkContext.getRuntimeStore().getCpaPersistentParams("");
        mNativePtr = jnim_initializeClientProcessingManager(params);
        Logger.debug(TAG, "initialized CPA with params: %s, pointer: %d", params, mNativePtr);
    }

    private void initCpaLogging() {
        final int cpaLogLevel = mSdkContext.getCpaLogLevel();
        final String cpaLogTag = Logger.tagFor("CPA");
        setLog(cpaLogTag, cpaLogLevel);
        Logger.debug(TAG, "configured CPA logging with tag %s, level: %d", cpaLogTag, cpaLogLevel);
    }

    @Override
    public void destroy() {
        // The flush must come first because it reads the parameters through the handle; after
        // close the pointer is 0 and the flush would only log an error.
        flushPersistentParameters();
        close();
    }

    @Override
    public void logStatistics(Bundle metrics) {
    }


    private void flushPersistentParameters() {
        if(mNativePtr == 0) {
            Logger.error(TAG, "cannot save parameters, cpa already disposed");
            return;
        }

        if(mPersistentParametersChanged) {
            final String parameters = jnim_getPersistentParameters(mNativePtr);
            mSdkContext.getRuntimeStore().setCpaPersistentParams(parameters).apply();
            Logger.debug(TAG, "saved persistent parameters: %s", parameters);
        } else {
            Logger.verbose(TAG, "no changes in parameters");
        }
    }

    private void ensureNativeLibrary(Context context) {
        // The class-wide lock ensures that concurrent constructors attempt the fallback load only
        // once.
        synchronized(ClientProcessingManager.class) {
            if(!sNativeLibLoaded) {
                try {
                    SdkUtils.loadNativeLibrary(context, "jni/armeabi/libcpaJNI.native");
                    sNativeLibLoaded = true;
                } catch(IOException e) {
                    throw new IllegalStateException("load client processing library failed", e);
                }
            }
        }
    }

    @Override
    public void addParameters(String jsonParameters) {
        Logger.debug(TAG, "adding parameters: %s", jsonParameters);
        // Both null and empty strings stop here, so the native side never receives them.
        if(TextUtils.isEmpty(jsonParameters)) {
            Logger.info(TAG, "not adding empty params");
            return;
        }

        if(mNativePtr != 0) {
            jnim_addParameters(mNativePtr, jsonParameters);
        } else {
            Logger.error(TAG, "cannot add parameters, CPA not initialized");
        }
    }

    @Override
    protected void finalize() {
        // Releases native memory if destroy was never called. close is idempotent because it
        // zeroes the pointer.
        close();
    }

    public void close() {
        if(mNativePtr != 0) {
            Logger.debug(TAG, "disposing cpa with pointer: %d", mNativePtr);
            jnim_disposeClientProcessingManager(mNativePtr);
            // Zeroing the pointer makes repeat calls no-ops and lets the other methods detect the
            // closed state.
            mNativePtr = 0;
        }
    }

    @Override
    public void addSampleIMU(int type, final long timeNanos, final double x,
            final double y, final double z) {
        // The counter is incremented before the closed check, so inputs that arrive after close
        // still count toward the sample frequency.
        mNumSamplesInSession++;

        // Detect and report if CPA has been closed
        if(mNativePtr == 0L) {
            Logger.error(TAG, "trying to add sample IMU while cpa already closed");
            return;
        }

        final long time0 = SystemClock.elapsedRealtime();
        jnim_addSampleIMU(mNativePtr, type, timeNanos, x, y, z);
        collect();
        final long time1 = SystemClock.elapsedRealtime();
        final long delta = time1 - time0;
        // The 10 ms threshold covers both the native add and any collect that ran.
        if(delta >= 10) {
            Logger.warning(TAG, "addSampleIMU took %d ms on count %d", delta, mCollectCounter);
        }
    }

    @Override
    public void registerCalibrationListener(CalibrationListener listener) {
        // The list is created lazily. A listener already present, as judged by equals, is not
        // added twice.
        if(mOnCalibrationListeners == null) {
            mOnCalibrationListeners = new ArrayList<CalibrationListener>(1);
        }
        if(!mOnCalibrationListeners.contains(listener)) {
            mOnCalibrationListeners.add(listener);
        }
    }

    public void removeCalibrationListener(CalibrationListener listener) {
        if(mOnCalibrationListeners == null) {
            return;
        }

        // Removes only the first match, compared by identity (==), whereas registration checks for
        // duplicates with equals.
        for(Iterator<CalibrationListener> it = mOnCalibrationListeners.iterator(); it.hasNext();) {
            if(listener == it.next()) {
                it.remove();
                break;
            }
        }
    }

    @Override
    public void setPackageListener(PackageListener listener) {
        mOnPacketListener = listener;
    }

    @Override
    public void addWifiScan(String bssid, String ssid, int level, int frequency, long timestamp) {
        mNumSamplesInSession++;

        if(mNativePtr == 0) {
            Logger.error(TAG, "trying to add Wifi scan data while cpa already closed");
            return;
        }

        // Arguments map by position: level becomes rssi, frequency becomes capabilities, and
        // timestamp becomes scanAgeMillis.
        jnim_addWifiScan(mNativePtr, bssid, ssid, level, frequency, timestamp);
        collect();
    }

    @Override
    @Deprecated
    public void startBackgroundCalibration() {
        Logger.verbose(TAG, "startBackgroundCalibration");

    }

    @Override
    @Deprecated
    public void stopBackgroundCalibration() {
        Logger.verbose(TAG, "stopBackgroundCalibration");
    }

    @Override
    public void startForcedCalibration() {
        // Unlike the background variants, this requires a live handle and throws otherwise.
        Logger.debug(TAG, "startForcedCalibration");
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot start forced calibration, cpa not initialized");
        }
        jnim_startForcedCalibration(mNativePtr);
    }

    @Override
    public void stopForcedCalibration() {
        Logger.verbose(TAG, "stopForcedCalibration");
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot stop forced calibration, cpa not initialized");
        }
        jnim_stopForcedCalibration(mNativePtr);
    }

    @Override
    public void startPositioning() {
        mSessionStartTime = SystemClock.elapsedRealtime();
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot start positioning, cpa not initialized");
        }
        jnim_startPositioning(mNativePtr);

        // Measures the time until background calibration reports good quality.
        mSdkContext.getStopWatch().start("sdk.calibrated");

        // Counters are cleared only after the native start succeeds, so a throw leaves the
        // previous session's counts in place.
        mNumPacketsInSession = 0;
        mNumSamplesInSession = 0;
    }

    @Override
    public void stopPositioning() {
        if(mNativePtr == 0) {
            throw new IllegalStateException("cannot stop positioning, cpa not initialized");
        }
        long t0 = SystemClock.elapsedRealtime();
        jnim_stopPositioning(mNativePtr);
        long t1 = SystemClock.elapsedRealtime();
        Logger.debug(TAG, "stopPositioning, took: %d ms", (t1 - t0));
    }

    private void collect() {
        mCollectCounter++;

        // Native collect runs only on every 10th sample
        if((mCollectCounter % 10) == 0) {
            jnim_collect(mNativePtr);
        }
    }

    // *********************** CALLBACK METHODS ************************
    public void onPacket(byte[] data) {
        final long time0 = SystemClock.elapsedRealtime();
        // Reading the field into a local once means a concurrent setPackageListener cannot swap
        // the listener between the null check and the call.
        final PackageListener listener = mOnPacketListener;
        mNumPacketsInSession++;
        if(listener != null) {
            listener.onPackage(data);
        } else {
            Logger.warning(TAG, "no packet listener set");
        }
        final long time1 = SystemClock.elapsedRealtime();
        final long delta = time1 - time0;
        // Warns when the listener takes 3 ms or more, which is a tighter limit than the 10 ms used
        // for addSampleIMU.
        if(delta >= 3) {
            Logger.warning(TAG, "handled for onPacket -callback took %d ms", delta);
        }
        if(Logger.isLoggable(TAG, Log.VERBOSE)) {
            // Example: 50 packets and 400 samples after 10.0 s are logged as 5.00Hz and 40.00.
            double sessionDurationInSeconds = (SystemClock.elapsedRealtime() - mSessionStartTime) / 1000.0;
            Logger.verbose(TAG, "onPacket, packets: %d, duration: %f, packet frequency: %.2fHz, sample frequency: %.2f",
                    mNumPacketsInSession,
                    sessionDurationInSeconds,
                    (mNumPacketsInSession / sessionDurationInSeconds),
                    (mNumSamplesInSession / sessionDurationInSeconds));
        }
    }

    public void onCalibrationFinished(int sensorType) {
        Logger.debug(TAG, "onCalibrationFinished: %d", sensorType);
        final ArrayList<CalibrationListener> listeners = mOnCalibrationListeners;
        if(listeners != null) {
            for(CalibrationListener listener : listeners) {
                // Listeners always receive an empty array of values here.
                listener.onCalibrationFinished(sensorType, new double[]{});
            }
        } else {
            Logger.warning(TAG, "no calibration listener set");
        }
    }

    public void onCalibrationOngoing(int sensorType, double percentage) {
        Logger.verbose(TAG, "onCalibrationOngoing: type: %d, progress: %f", sensorType, percentage);
        final ArrayList<CalibrationListener> listeners = mOnCalibrationListeners;
        if(listeners != null) {
            for(CalibrationListener listener : listeners) {
                listener.onCalibrationOngoing(sensorType, percentage);
            }
        } else {
            Logger.warning(TAG, "no calibration listener set");
        }
    }

    @Deprecated
    public void onCalibrationFailed(int sensorType) {
        Logger.warning(TAG, "onCalibrationFailed");
        final ArrayList<CalibrationListener> listeners = mOnCalibrationListeners;
        if(listeners != null) {
            for(CalibrationListener listener : listeners) {
                listener.onCalibrationFailed(sensorType);
            }
        } else {
            Logger.warning(TAG, "no calibration listener set");
        }
    }

    public void onParametersLog(String jsonParameters) {
        Logger.debug(TAG, "onParametersLog: %s", jsonParameters);
        if(TextUtils.isEmpty(jsonParameters)) {
            Logger.warning(TAG, "asked to log empty parameters, ignoring");
            return;
        }
        try {
            // The JSON is passed under the "cpa" key; a parse failure is logged and the
            // configuration is left unchanged.
            mSdkContext.updateConfiguration("cpa", new JSONObject(jsonParameters), true);
        } catch(JSONException e) {
            Logger.error(TAG, e, "invalid parameters JSON from cpa!");
        }
    }

    public void onPersistentParametersChanged() {
        Logger.debug(TAG, "onPersistentParametersChanged");
        // The flag is consumed only at destroy, which decides whether the parameters are saved.
        mPersistentParametersChanged = true;
    }

    public void onBackgroundCalibrationQuality(int quality) {
        Logger.debug(TAG, "onBackgroundCalibrationQuality: %d", quality);
        // Any quality other than 2 is only logged.
        if(quality == 2) {
            final StopWatch.Watch watch = mSdkContext.getStopWatch().stop("sdk.calibrated");
            // When stop returns null, no event is recorded.
            if(watch != null) {
                mSdkContext.addEvent(Event.histogram("sdk.calibrated", watch.getElapsedTime()));
            }
        }
    }

    public void onBackgroundCalibrationRunning(boolean isRunning) {
        Logger.verbose(TAG, "onBackgroundCalibrationRunning: %s", isRunning);
    }
}
