/*
 * Drives motion sensors and wifi scanning for a positioning engine through one Handler: the public
 * methods only post messages, and ManagerHandler applies them in order on its looper, switching
 * positioning and calibration in processingManager and adding or removing sensor subscriptions.
 * init must run first, because processingManager and the sensor sink are set up there; in
 * own-thread mode, init blocks for up to 3 s until that setup has run. Sensor events go through
 * onSensorEvent, which first compares the clocks of the sensors to choose a timestamp correction
 * and then forwards samples as type codes. destroy posts a shutdown that unwinds everything and
 * waits for it.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.internal.core.WifiReceiver;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SensorReadingManager implements SdkComponent {
    /**
     * Shared by every log call in this class and used as the name of the thread the constructor
     * creates.
     */
    private static final String tag = Logger.tagFor("SensorReadingManager");
    /**
     * Both static switches are private and nothing in this class reassigns them, so clock analysis
     * always runs and wifi uses the receiver's own scanning instead of MSG_WIFI_SCAN_SCHEDULED.
     */
    private static boolean analysisEnabled = true;
    private static boolean useScanScheduling = false;
    /**
     * True only when the constructor created the HandlerThread itself; init then waits on
     * initLatch, and shutdown quits the looper.
     */
    private boolean usesOwnThread;

    private Handler handler;
    /**
     * Volatile because the forwarding methods read it on caller threads, while destroy and the
     * handler set it.
     */
    private volatile boolean shuttingDown;
    /**
     * Released by initClientProcessing, so in own-thread mode init can wait for MSG_INIT to run on
     * the handler thread.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Created by destroy just before MSG_SHUTDOWN is posted and counted down at the end of that
     * message.
     */
    private CountDownLatch shutdownLatch;
    private SdkContext context;

    private SensorService sensorSource;
    private WifiManager wifiManager;
    private PositioningEngine processingManager;
    private WifiReceiver wifiReceiver;
    /**
     * These four mode flags are changed only by handler messages and applyStartSensors;
     * stopSensorsIfIdle reads the first three to decide whether anything still needs sensors.
     */
    private boolean forcedCalibrating;
    private boolean backgroundCalibrating;
    private boolean positioning;
    /**
     * True only while both magnetic sensors are registered through the workaround; onSensorEvent
     * then drops calibrated magnetic events and keeps the uncalibrated ones.
     */
    private boolean magneticUncalibrated;
    /**
     * Optional; every callback site checks it for null.
     */
    private ManagerCallback listener;

    // subscription
    private SparseArray<SensorSubscription> subscriptions = new SparseArray<SensorSubscription>(3);
    /**
     * Set from System.nanoTime at the first accepted event after a reset; it is the base for the 3
     * s analysis timeout and for the rates in the periodic log.
     */
    private long startNanos;
    /**
     * Counts of samples passed to the type switch in onSensorEvent, reset when the first
     * subscription of a session is made.
     */
    private long accelerationSamples;
    private long gyroSamples;
    private long magneticSamples;

    // timestamp correction
    private TimestampCorrector timestampCorrector;
    /**
     * Built in init to expect 3 sensors, matching the three subscription types applyStartSensors
     * supports.
     */
    private SensorAnalyzer timestampAnalyzer;
    /**
     * When true, every sample goes through timestampCorrector before it is forwarded.
     */
    private boolean timestampCorrecting = false;
    /** Set when the wait for all sensor types times out, which also ends the analysis. */
    private boolean analysisTimedOut;

    /**
     * Without a looper, the manager runs on a thread of its own.
     */
    public SensorReadingManager() {
        this(null);
    }

    /**
     * When a looper is supplied, the caller owns it, and shutdown leaves it running.
     */
    public SensorReadingManager(Looper looper) {
        if (looper == null) {
            HandlerThread thread = new HandlerThread(tag, 9);
            thread.start();
            looper = thread.getLooper();
            handler = new ManagerHandler(looper);
            usesOwnThread = true;
        } else {
            handler = new ManagerHandler(looper);
        }

    }

    @Override
    public void init(SdkContext context) {
        // The context must be set before anything below, because registration, options and
        // processing setup all read it.
        this.context = context;
        // The handler is passed so the service can work with the manager's looper.
        sensorSource = new SensorService();
        sensorSource.init(this.context, handler);

        // If isSimulating() is true the simulation path is taken. The source is prepared here and
        // started later by positioning or background calibration. Real sensors, the wifi receiver
        // and clock analysis are then skipped.
        if (sensorSource.isSimulating())
            sensorSource.initWorker();
        // Kept for scheduled scans in MSG_WIFI_SCAN_SCHEDULED and for building the WifiReceiver.
        this.wifiManager = context.getWifiManager();
        // Three expected sensors, so allSensorsSeen becomes true only after accelerometer,
        // gyroscope and magnetic events have all been recorded.
        timestampAnalyzer = new SensorAnalyzer.SensorAnalyzerBuilder().setExpectedSensors(3).build();
        // In own-thread mode, initClientProcessing must run on the handler thread, so it is posted
        // as MSG_INIT and awaited here.
        if (usesOwnThread) {
            handler.sendEmptyMessage(MSG_INIT);
            // we must wait for SDK initialization to complete before moving on
            // as something may follow as soon as this method returns
            boolean awaitSuccess = SdkUtils.awaitLatch(initLatch, 3, TimeUnit.SECONDS);
            // A timeout is only logged; later calls that need processingManager may then hit
            // getProcessingManager's exception or a null reference.
            if (!awaitSuccess) {
                Logger.warning(tag, "SDK init did not complete in 3 seconds");
            }
        } else {
            // With a supplied looper, setup runs directly on the calling thread, and initLatch is
            // released without anyone waiting.
            initClientProcessing();
        }

    }

    @Override
    public void destroy() {
        // The latch must exist before the message is posted, because the handler counts it down as
        // its final step.
        shutdownLatch = new CountDownLatch(1);
        // Set first so forwarding calls made from now on stop posting new messages.
        shuttingDown = true;
        // Placed at the front of the queue, so it runs before any messages still pending, after
        // the one being handled now.
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_SHUTDOWN));
        // Waits up to 10 s; on timeout destroy only logs and returns while shutdown may still be
        // running.
        boolean success = SdkUtils.awaitLatch(shutdownLatch, 10, TimeUnit.SECONDS);
        if (!success) {
            Logger.warning(tag, "shutdown timed out before completed");
        }
    }

    @Override
    public void logStatistics(Bundle outState) {
    }

    /**
     * processingManager is assigned only in initClientProcessing, so calling this before MSG_INIT
     * has run throws.
     */
    public PositioningEngine getProcessingManager() {
        if (processingManager == null) {
            throw new IllegalStateException("cannot return ClientProcessingManager before init()");
        }
        return processingManager;
    }

    // HELPERS

    public static int periodMicros(int freqHz) {
        // Integer division of one second in microseconds, e.g. 50 Hz gives 20000 and 3 Hz gives
        // 333; 0 Hz throws ArithmeticException.
        return 1000000 / freqHz;
    }

    // FORWARDING

    public void requestForcedCalibration(int type) {
        // Only the forced type is accepted here; any other value is dropped without a message.
        if (CALIBRATION_TYPE_FORCED != type) {
            return;
        }
        if (!shuttingDown) {
            // The calibration type travels in arg1, which MSG_START_CALIBRATION switches on.
            handler.obtainMessage(MSG_START_CALIBRATION, type, 0).sendToTarget();
        }
    }

    public void addParameters(String params) {
        if (!shuttingDown) {

            // The string is forwarded unchanged to processingManager on the handler thread.
            handler.obtainMessage(MSG_ADD_PARAMETERS,params).sendToTarget();
        }
    }

    /**
     * Use
     * {@link #startSensors(SensorOption...)}
     * to start sensors after calling this method.
     */
    public void startPositioning() {
        Logger.debug(tag, "sending start positioning message");
        if (!shuttingDown) {
            // cancel any pending calibration timeout
            handler.removeMessages(MSG_STOP_CALIBRATION);
            // This goes to the back of the queue, so messages already pending run first.
            handler.sendEmptyMessage(MSG_START_POSITIONING);
        }
        Logger.debug(tag, "sending start positioning message, sent");
    }

    public void stopPositioning() {
        Logger.debug(tag, "send stop positioning message");
        if (!shuttingDown) {
            // Placed at the front, so it overtakes earlier queued messages, including a start
            // positioning that has not run yet.
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_STOP_POSITIONING));
        }
    }

    /**
     * Sensors will keep running until {@link #stopPositioning()} or
     * {@link #stopSensors(SensorOption...)}
     */
    public void startSensors(SensorOption... options) {
        // The varargs array itself goes as msg.obj, so changes the caller makes to it before the
        // message runs are seen by applyStartSensors.
        if (!shuttingDown) {
            handler.obtainMessage(MSG_START_SENSORS, options).sendToTarget();
        }
    }

    /**
     * Called on the handler thread. Options are matched by sensorType only, so the frequency in an
     * option plays no part in which subscription is removed.
     */
    private void stopSensors(SensorOption... options) {
        Logger.debug(tag, "stop sensors: %s, existing subscriptions: %s", Arrays.toString(options), subscriptions);
        // No options removes the single listener from every sensor at once and clears all
        // subscriptions.
        if (options == null || options.length == 0) {
            Logger.debug(tag, "un-registering from all sensors");
            sensorSource.unregisterListener(sensorListener);
            subscriptions.clear();
        } else {
            for (SensorOption option : options) {
                SensorSubscription subscription = subscriptions.get(option.sensorType);
                if (subscription != null) {
                    unregisterSubscription(subscription);
                    subscriptions.remove(option.sensorType);
                } else {
                    Logger.warning(tag, "asked to stop sensor that was never started: " + option);
                }
            }
        }
        if (listener != null) {
            // The flag is true when no subscription remains, e.g. stopping only the gyroscope of
            // three subscriptions reports false.
            listener.onSensorsStopped(subscriptions.size() == 0);
        }
    }

    /**
     * Stops all sensors unless calibration or positioning is still ongoing.
     * Due to start/stop being asynchronous, we cannot have exact knowledge
     * about call count, but we can track states through different boolean flags.
     */
    private void stopSensorsIfIdle() {
        // Any one active mode keeps all sensors running; the check happens each time positioning
        // or calibration stops.
        if (!backgroundCalibrating && !forcedCalibrating && !positioning) {
            stopSensors();
        } else {
            Logger.debug(tag, "not stopping sensors as there are still ongoing processing: " +
                            "mIsCalibratingBackground: %s, mIsCalibratingForced: %s, mIsPositioning: %s",
                    backgroundCalibrating, forcedCalibrating, positioning);
        }
    }

    // SENSORS

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void applyStartSensors(SensorOption... options) {
        // Checked on the handler thread, so an empty start request throws there rather than at the
        // caller.
        if (options == null || options.length == 0) {
            throw new IllegalArgumentException("specify at least one sensor to start");
        }
        // A session that starts from no subscriptions clears the counters and the clock analysis,
        // so sensor clocks are checked again for that session.
        if (subscriptions.size() == 0) {
            Logger.debug(tag, "resetting stats and timestamp correcting");
            accelerationSamples = 0;
            gyroSamples = 0;
            magneticSamples = 0;
            startNanos = 0;
            timestampCorrecting = false;
            analysisTimedOut = false;
            if (timestampAnalyzer != null) {
                timestampAnalyzer.reset();
            }
            if (timestampCorrector != null) {
                timestampCorrector.reset();
            }
        }
        Logger.debug(tag, "start sensors: %s, existing subscriptions: %s", Arrays.toString(options), subscriptions);
        for (SensorOption option : options) {
            final int sensorType = option.sensorType;
            SensorSubscription exists = subscriptions.get(sensorType);
            // The same type at the same frequency is left alone; a different frequency unregisters
            // the old sensors and falls through to register them again.
            if (exists != null) {
                if (option.frequency != exists.option.frequency) {
                    // request to change frequency, unregister and re-register
                    unregisterSubscription(exists);
                } else {
                    continue;
                }
            }
            Sensor[] sources = null;
            // Subscription types 1, 2 and 3 are this code's own numbering and map to the Android
            // sensor types chosen below.
            switch (sensorType) {
                case 1: // accelerometer
                    sources = new Sensor[]{sensorSource.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)};
                    break;
                case 2: // gyroscope
                    sources = new Sensor[]{sensorSource.getDefaultSensor(Sensor.TYPE_GYROSCOPE)};
                    break;
                case 3: // magnetic field
                    // Reset each time, so a re-registration without the workaround stops the
                    // calibrated events from being dropped.
                    magneticUncalibrated = false;
                    Sensor uncalibrated = null;
                    // The uncalibrated sensor type exists only from API 18, so older devices
                    // always take the calibrated fallback below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        uncalibrated = sensorSource.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
                        if (uncalibrated != null) {
                            // With the workaround option on, both magnetic sensors are registered,
                            // and onSensorEvent drops the calibrated ones.
                            if (context.getOptions().isMagneticWorkaroundEnabled()) {
                                Logger.info(tag, "5Hz workaround - registering both calibrated and " +
                                        "uncalibrated magnetic field sensors");
                                magneticUncalibrated = true;
                                sources = new Sensor[]{
                                        uncalibrated,
                                        sensorSource.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                                };
                            } else {
                                sources = new Sensor[]{uncalibrated};
                            }
                        }
                    }
                    // Covers both old API levels and devices without an uncalibrated sensor.
                    if (uncalibrated == null) {
                        sources = new Sensor[]{sensorSource.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)};
                    }
                    break;
                default:
                    // Throws on the handler thread; options handled earlier in the same call stay
                    // registered.
                    throw new IllegalArgumentException("unsupported sensor type: " + sensorType);
            }
            // put replaces any earlier subscription of the same type, which matters after a
            // frequency change.
            SensorSubscription subscription = new SensorSubscription(option, sources);
            registerSubscription(subscription);
            subscriptions.put(sensorType, subscription);
        }
        Logger.debug(tag, "triggering onSensorsStarted for listener %s, looper: %s", listener, Looper.myLooper());
        // Called once per start request, even when every option was already running and nothing
        // changed.
        if (listener != null)
            listener.onSensorsStarted();
    }

    private void registerSubscription(SensorSubscription subscription) {
        // Every sensor in the subscription gets the same sampling period, e.g. 100 Hz requests
        // 10000 µs.
        final int delayUs = periodMicros(subscription.option.frequency);
        for (Sensor source : subscription.sensors) {
            // A sensor the device lacks arrives here as null, and registration stops with an
            // exception; sensors of the same subscription registered before it stay registered.
            if (source == null) {
                throw new IllegalStateException("unable to continue, mandatory sensor " +
                        "missing, type: " + subscription.option.sensorType);
            }
            Logger.debug(tag, "registering listener, sensor %s, delay: %d, type: %d", source, delayUs, subscription.option.sensorType);
            // Passing the handler delivers events on the manager's looper, the same thread as the
            // message handling.
            sensorSource.registerListener(sensorListener, source, delayUs, handler);
        }
    }

    private void unregisterSubscription(SensorSubscription subscription) {
        // Unregisters only this subscription's sensors and keeps the listener on the others.
        for (Sensor original : subscription.sensors) {
            Logger.debug(tag, "un-registering sensor: %d", original.getType());
            sensorSource.unregisterListener(sensorListener, original);
        }
    }

    // PROCESSING

    private void initClientProcessing() {
        // Runs on the handler thread in own-thread mode and on the init caller's thread otherwise.
        Logger.debug(tag, "client processing manager initialized with thread: %s", Thread.currentThread());
        processingManager = ClientProcessingManager.getInstance(context);
        // The manager becomes the sink of the sensor service, which it needs before simulated or
        // real data can arrive.
        sensorSource.setSink(this);
        // Released last, so a waiting init returns only after processingManager is set.
        initLatch.countDown();
    }

    private void destroyProcessing() {
        // All three modes are stopped before destroy, whether or not each is active.
        if (processingManager != null) {
            processingManager.stopBackgroundCalibration();
            processingManager.stopForcedCalibration();
            processingManager.stopPositioning();
            processingManager.destroy();
        }
    }

    // WIFI

    private void registerWifiReceiver() {
        // With scanning disabled, no receiver exists, and unregisterWifiReceiver only logs.
        if (context.isWifiScanningDisabled()) {
            Logger.warning(tag, "Wifi scanning disabled, not registering receiver");
            return;
        }
        Logger.debug(tag, "register wifi receiver");
        // Reused across registrations until unregistering clears it.
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver(wifiManager, processingManager);
        }
        // The handler argument makes the receiver run on the manager's looper, in order with the
        // messages.
        context.getContext().registerReceiver(
                wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
        // Scheduled mode starts the MSG_WIFI_SCAN_SCHEDULED loop; otherwise the receiver runs its
        // own scanning.
        if (useScanScheduling) {
            scheduleWifiScan();
        } else {
            wifiReceiver.startScanning();
        }
    }
    /**
     * Needs init to have run, since it writes directly to processingManager on whatever thread
     * calls it.
     */
    protected void addWifiScan(String bssid, String ssid, int level, int frequency,long timestamp) {
        processingManager.addWifiScan(bssid,  ssid,  level,  frequency,  timestamp);

    }
    private void unregisterWifiReceiver() {
        Logger.debug(tag, "unregister wifi receiver");
        if (wifiReceiver != null) {
            // Stops whichever scan mode registerWifiReceiver started before unregistering.
            if (useScanScheduling) {
                handler.removeMessages(MSG_WIFI_SCAN_SCHEDULED);
            } else {
                wifiReceiver.stopScanning();
            }
            context.getContext().unregisterReceiver(wifiReceiver);
            // Cleared, so MSG_START_WIFI_SCANNING can register a fresh receiver later.
            wifiReceiver = null;
        } else {
            Logger.debug(tag, "mWifiReceiver == null, nothing to unregister");
        }
    }

    private void scheduleWifiScan() {
        // The delay comes from the scanInterval option with a default of 5000 ms; each scheduled
        // scan reschedules itself, so scans repeat until the message is removed.
        long delay = context.getOptions().getLong(
                "positioning.wifi.scanInterval",
                DEFAULT_WIFI_SCAN_INTERVAL_MS);
        Logger.debug(tag, "scheduling next wifi scan in %d millis", delay);
        handler.sendEmptyMessageDelayed(MSG_WIFI_SCAN_SCHEDULED, delay);
    }

    // CALIBRATION

    private void scheduleCalibrationTimeout() {
        // A value of zero or below turns the calibration timeout off.
        final int calibrationTimeoutSeconds = context.getOptions().getCalibrationTimeout();
        if (calibrationTimeoutSeconds > 0) {
            Logger.debug(tag, "scheduling calibration timeout in %d seconds", calibrationTimeoutSeconds);
            // The timeout carries this manager as its token, so a new one replaces the earlier.
            handler.removeMessages(MSG_STOP_CALIBRATION, this);
            // arg1 of -1 makes MSG_STOP_CALIBRATION stop both calibration types.
            Message message = handler.obtainMessage(MSG_STOP_CALIBRATION, -1, 0, this);
            // Seconds become milliseconds, e.g. 30 gives a 30000 ms delay.
            handler.sendMessageDelayed(message, calibrationTimeoutSeconds * 1000);
        }
    }

    // SENSORS REGISTRATION
    private SensorEventListener sensorListener = new NoOpSensorListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The sensor type passed on is the Android type, not the subscription type used in
            // SensorOption.
            onSensorEvent(sensorEvent.timestamp, sensorEvent.sensor.getType(), sensorEvent.values);
        }
    };

    /**
     * Runs for every sensor event. After the first filters, it spends the early part of a session
     * analyzing clocks, then maps the Android type to the processing type, corrects the timestamp
     * if needed and forwards the sample.
     */
    protected void onSensorEvent(long nanos, int sensorType, float[] values) {
        // A zero timestamp is dropped as well as a negative one.
        if (nanos <= 0) {
            Logger.info(tag, "dropping negative timestamp: %d, sensor type: %d", nanos, sensorType);
            return;
        }
        if (sensorType == Sensor.TYPE_MAGNETIC_FIELD && magneticUncalibrated) {
            // both magnetic sensors are registered, only the uncalibrated one is used
            return;
        }
        // The first accepted event starts the session clock that the timeout and the rate logs
        // measure from.
        if (startNanos == 0) {
            startNanos = System.nanoTime();
        }
        // correction if required
        if (!sensorSource.isSimulating()) {
            if (analysisEnabled) {
                // Analysis is done once per session: after all sensors are seen or the wait times
                // out, the block is skipped until applyStartSensors resets it.
                if (!timestampAnalyzer.allSensorsSeen() && !analysisTimedOut) {
                    timestampAnalyzer.recordSensor(sensorType, nanos);
                    if (timestampAnalyzer.allSensorsSeen()) {
                        SparseArray<SensorAnalyzer.SensorData> outsiders = new SparseArray<SensorAnalyzer.SensorData>();
                        // A 2 s window in nanoseconds; sensors whose timestamps fall outside it
                        // are put into outsiders.
                        SparseArray<SensorAnalyzer.SensorData> insiders = timestampAnalyzer.findSensorsWithinWindow(2000000000L, outsiders);
                        int sizeRegisteredSensors = subscriptions.size();
                        int sizeInsiders = insiders.size();
                        int sizeOutsiders = outsiders.size();
                        // For example, with 3 subscriptions and 3 sensors inside the window, the
                        // clocks agree, and no correction is used.
                        if (sizeRegisteredSensors == sizeInsiders) {
                            Logger.debug(tag, "all sensors are within 2s, no timestamp correction, analyzer result: %s",
                                    timestampAnalyzer);
                            timestampCorrecting = false;
                        } else if (sizeOutsiders == 1) {
                            int outOfSyncSensorType = outsiders.valueAt(0).sensorType;
                            if (Sensor.TYPE_MAGNETIC_FIELD == outOfSyncSensorType && magneticUncalibrated) {
                                Logger.debug(tag, "magnetic field sensor clock is not in sync but since we are " +
                                        "not reading it ignoring condition");
                                timestampCorrecting = false;
                            } else {
                                Logger.debug(tag, "one sensor clock out of sync, using timestamp correction: %s",
                                        timestampAnalyzer);
                                // The reference is the first sensor inside the window, or the
                                // second when the first is a calibrated magnetic sensor that is
                                // being ignored.
                                int synchronizedSensorType = insiders.valueAt(0).sensorType;
                                if (magneticUncalibrated && Sensor.TYPE_MAGNETIC_FIELD == synchronizedSensorType) {
                                    synchronizedSensorType = insiders.valueAt(1).sensorType;
                                }
                                Logger.debug(tag, "fixing timestamps of sensor: %d " +
                                                "based on timestamps from  sensor: %d",
                                        outOfSyncSensorType, synchronizedSensorType);
                                timestampCorrector = new TimestampCorrector.Offset(
                                        synchronizedSensorType, outOfSyncSensorType);
                                timestampCorrecting = true;
                            }
                        } else {// more than one sensor out of sync
                            Logger.debug(tag, "two or more of the sensors are not within 2s, using system time " +
                                    "correction: %s", timestampAnalyzer);
                            timestampCorrecting = true;
                            timestampCorrector = TimestampCorrector.forClock("nanoTime");
                        }

                    } else {// not all sensors seen yet
                        // Time since the first event; for example, 3500 ms without all three types
                        // exceeds the 3000 ms limit.
                        long deltaMs = (long) ((System.nanoTime() - startNanos) / 1e6);
                        if (deltaMs > 3000) {
                            String msg = String.format(Locale.US, "timed out (%d) waiting all sensors to respond, analyzed: %s",
                                    deltaMs, timestampAnalyzer.toString());
                            Logger.error(tag, msg);
                            // A timeout ends the analysis without choosing a correction, so
                            // samples continue with whatever correction state the reset left, and
                            // the analysis-complete callback still fires afterwards.
                            analysisTimedOut = true;
                            if (listener != null) {
                                listener.onAnalysisTimeout(msg);
                            }
                        } else {
                            Logger.info(tag, "still analyzing sensors, event from type: %d", sensorType);
                            // Until the analysis decides or times out, events are dropped and
                            // never reach the processing manager.
                            return;
                        }
                    }
                    // Reached after a decision and also after a timeout.
                    if (listener != null) {
                        listener.onAnalysisComplete();
                    }
                }
            }
        }
        // sample type passed to the processing manager
        int type;
        // The processing manager uses its own codes: accelerometer 2, gyroscope 1, and both
        // magnetic types 0.
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                type = 2;
                accelerationSamples += 1;
                break;
            case Sensor.TYPE_GYROSCOPE:
                type = 1;
                gyroSamples += 1;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
            case Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED:
                type = 0;
                magneticSamples += 1;
                break;
            default:
                Logger.warning(tag, "received event from unexpected sensor: " + sensorType);
                return;
        }
        // apply timestamp correction if required
        if (timestampCorrecting) {
            // Counters have already been incremented, so samples held back below still count
            // towards the rates and the frozen check.
            nanos = timestampCorrector.correct(sensorType, nanos);
            // Until the corrector has enough samples, events are dropped instead of being queued.
            if (!timestampCorrector.isReady()) {
                // skip flushing the events for now, wait until more samples are collected by the corrector
                if (Logger.isLoggable(tag, Log.DEBUG)) {
                    Logger.debug(tag, "sensor clock needs more samples: %s, got event: %d",
                            timestampCorrector, sensorType);
                }
                return;
            }
        }
        // Only the first three values of each event are forwarded.
        processingManager.addSampleIMU(type, nanos, values[0], values[1], values[2]);

        long total = accelerationSamples + gyroSamples + magneticSamples;
        // Checked after every sample, so the log appears each time the running total is a multiple
        // of 1000.
        if (total % 1000 == 0) {
            double delta = (System.nanoTime() - startNanos) / 1e9;
            Logger.debug(tag, "onSensorChanged, accelerationSamples: %d accelerationFreq: %.2f, " +
                            "gyroSamples: %d, gyroFreq: %.2f, magneticSamples: %d, magneticFreq: %.2f",
                    accelerationSamples, accelerationSamples / delta, gyroSamples, gyroSamples / delta,
                    magneticSamples, magneticSamples / delta);

            // For example, a total of 2000 gives a limit of 100, so any type with fewer than 100
            // samples, under a 5% share, is logged as possibly frozen.
            long limit = total / 20;
            if (accelerationSamples < limit || gyroSamples < limit || magneticSamples < limit) {
                Logger.error(tag, "sensor has frozen? accelerationSamples: %d, gyroSamples: %d, " +
                                "magneticsSamples: %d", accelerationSamples, gyroSamples, magneticSamples);
            }
        }
    }

    /**
     * Option for including a sensor type and data collection frequency
     * when starting sensor subscription.
     */
    public static final class SensorOption {

        /**
         * Uses the subscription numbering 1 to 3, which applyStartSensors maps to Android sensor
         * types.
         */
        public final int sensorType; // sensor (app) type
        /**
         * Turned into a sampling period by periodMicros when registered.
         */
        public final int frequency; // Hz

        public SensorOption(int sensorType, int frequency) {
            this.sensorType = sensorType;
            this.frequency = frequency;
        }

        /**
         * Equality needs both fields to match, while the subscription code compares only the type
         * and then the frequency itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SensorOption that = (SensorOption) o;

            if (frequency != that.frequency) return false;
            if (sensorType != that.sensorType) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, so equal options hash alike.
            int result = sensorType;
            result = 31 * result + frequency;
            return result;
        }

        @Override
        public String toString() {
            return "SensorOption{" +
                    "sensorType=" + sensorType +
                    ", frequency=" + frequency +
                    '}';
        }
    }

    // SENSOR SUBSCRIPTIONS
    public static final class SensorSubscription {
        public final SensorOption option;
        /**
         * Usually one sensor; two for the magnetic workaround, all registered and unregistered
         * together.
         */
        public final Sensor[] sensors; // sometimes option requires multiple actual sensors

        public SensorSubscription(SensorOption option, Sensor... sensors) {
            this.option = option;
            this.sensors = sensors;
        }

        @Override
        public String toString() {
            return "SensorSubscription{" +
                    "option=" + option +
                    ", sensors=" + Arrays.toString(sensors) +
                    '}';
        }
    }

    /**
     * The what codes that ManagerHandler switches on; unknown codes throw there.
     */
    private static final int MSG_INIT = 0;
    private static final int MSG_START_CALIBRATION = 3;
    private static final int MSG_STOP_CALIBRATION = 4;
    private static final int MSG_START_POSITIONING = 5;
    private static final int MSG_STOP_POSITIONING = 6;
    private static final int MSG_START_SENSORS = 1;
    private static final int MSG_STOP_SENSORS = 2;
    private static final int MSG_ADD_PARAMETERS=8;
    private static final int MSG_WIFI_SCAN_SCHEDULED = 7;
    private static final int MSG_START_WIFI_SCANNING = 9;
    private static final int MSG_STOP_WIFI_SCANNING = 10;
    private static final int MSG_SHUTDOWN = 100;
    /**
     * Used for scheduled wifi scans when no scanInterval option is set.
     */
    private static final long DEFAULT_WIFI_SCAN_INTERVAL_MS = 5000L;
    /**
     * Passed in arg1 of the calibration messages; MSG_STOP_CALIBRATION also accepts -1 from the
     * timeout.
     */
    private static final int CALIBRATION_TYPE_BACKGROUND = 0;
    private static final int CALIBRATION_TYPE_FORCED = 1;


    /**
     * Notifications about subscriptions and clock analysis; the manager fires them from
     * applyStartSensors, stopSensors and onSensorEvent.
     */
    public interface ManagerCallback {
        void onSensorsStarted();

        /**
         * @param stopped will be true if all sensors were stopped,
         *                false otherwise
         */
        void onSensorsStopped(boolean stopped);

        void onAnalysisComplete();

        /**
         * @param result the timeout message, including the analyzed sensor data
         */
        void onAnalysisTimeout(String result);
    }

    /**
     * Every state change goes through this handler, so it runs one message at a time on the
     * manager's looper.
     */
    class ManagerHandler extends Handler {

        private ManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int action = msg.what;
            Logger.debug(tag, "handleMessage begin: %d", msg.what);
            switch (action) {
                case MSG_INIT:
                    initClientProcessing();
                    break;
                case MSG_START_CALIBRATION:
                    Logger.debug(tag, "MSG_START_CALIBRATION");
                    // The type set by requestForcedCalibration in arg1.
                    int type = msg.arg1;
                    switch (type) {
                        case CALIBRATION_TYPE_BACKGROUND:
                            Logger.debug(tag, "CALIBRATION_TYPE_BACKGROUND");
                            processingManager.startBackgroundCalibration();
                            backgroundCalibrating = true;
                            // In simulation, background calibration starts the replay, just as
                            // positioning does.
                            if(sensorSource.isSimulating())
                                sensorSource.start();// start sensor simulation
                            break;
                        case CALIBRATION_TYPE_FORCED:
                            Logger.debug(tag, "CALIBRATION_TYPE_FORCED");
                            processingManager.startForcedCalibration();
                            forcedCalibrating = true;
                            break;
                        default:
                            throw new IllegalArgumentException("unsupported calibration type: " + type);
                    }
                    // Either type schedules the shared timeout, which replaces any earlier one.
                    scheduleCalibrationTimeout();
                    break;
                case MSG_START_POSITIONING:

                    Logger.debug(tag, "calling CPA startPositioning");
                    // The flag is set only after the engine has started positioning.
                    processingManager.startPositioning();
                    positioning = true;
                    Logger.debug(tag, "getSensorSimulation: %b", sensorSource.isSimulating());

                    if(sensorSource.isSimulating()){
                        Logger.warning(tag, "start sensor simulation");
                        sensorSource.start();
                    }

                    // Wifi comes from the receiver only with real sensors; simulated wifi is
                    // replayed by the sensor service.
                    if(!sensorSource.isSimulating()){
                        Logger.debug(tag, "registering wifi receiver");
                        registerWifiReceiver();
                    }
                    break;
                case MSG_STOP_POSITIONING:
                    // Sensors stay on if a calibration is still running, and the receiver is
                    // removed either way when not simulating.
                    processingManager.stopPositioning();
                    positioning = false;
                    stopSensorsIfIdle();
                    if(!sensorSource.isSimulating()) {
                        unregisterWifiReceiver();
                    }
                    break;
                case MSG_STOP_CALIBRATION:
                    // While positioning, every stop-calibration request is ignored, including the
                    // timeout, and the calibration flags stay set.
                    if (positioning) {
                        Logger.warning(tag, "received message to stop calibration while positioning active");
                        break;
                    }
                    type = msg.arg1;
                    switch (type) {
                        case CALIBRATION_TYPE_BACKGROUND:
                            processingManager.stopBackgroundCalibration();
                            backgroundCalibrating = false;
                            break;
                        case CALIBRATION_TYPE_FORCED:
                            processingManager.stopForcedCalibration();
                            forcedCalibrating = false;
                            break;
                        // The timeout message carries -1 and clears both calibration types
                        // together.
                        case -1:
                            // clear whatever for timeout
                            processingManager.stopForcedCalibration();
                            processingManager.stopBackgroundCalibration();
                            forcedCalibrating = false;
                            backgroundCalibrating = false;
                            break;
                        default:
                            throw new IllegalArgumentException("unsupported calibration type: " + type);
                    }
                    // Sensors stop only if neither calibration nor positioning still needs them.
                    stopSensorsIfIdle();
                    break;
                case MSG_START_SENSORS:
                    Logger.debug(tag, "MSG_START_SENSORS");
                    // In simulation, real sensors are never registered, and the start request is
                    // dropped.
                    if(!sensorSource.isSimulating())
                        applyStartSensors((SensorOption[]) msg.obj);
                    break;
                case MSG_STOP_SENSORS:
                    // No options stops all sensors, as in stopSensors.
                    stopSensors((SensorOption[]) msg.obj);
                    break;
                case MSG_ADD_PARAMETERS:
                    processingManager.addParameters((String) msg.obj);
                    break;

                case MSG_WIFI_SCAN_SCHEDULED:
                    // A failed scan is only logged; the next scan is scheduled regardless.
                    boolean ok = wifiManager.startScan();
                    if (!ok) {
                        Logger.warning(tag, "starting wifi scan failed");
                    }
                    scheduleWifiScan();
                    break;
                case MSG_START_WIFI_SCANNING:
                    // Ignored when a receiver is already registered, so repeated requests do not
                    // register twice.
                    if (wifiReceiver == null) {
                        registerWifiReceiver();
                    }
                    break;
                case MSG_STOP_WIFI_SCANNING:
                    unregisterWifiReceiver();
                    break;
                case MSG_SHUTDOWN:
                    Logger.debug(tag, "shutting down");
                    shuttingDown = true;
                    // Order matters: sensors and wifi are released before the engine is destroyed,
                    // and the latch is released last, so destroy returns only after cleanup.
                    stopSensors();
                    unregisterWifiReceiver();
                    destroyProcessing();
                    if (usesOwnThread) {
                        // quit the looper only if this instance created its thread
                        getLooper().quit();
                    }
                    // Counted down only after every step above completes without throwing.
                    shutdownLatch.countDown();
                    break;
                default:
                    throw new IllegalArgumentException("unsupported message: " + action);
            }
            Logger.debug(tag, "handleMessage end: %d", msg.what);
        }
    }
}
