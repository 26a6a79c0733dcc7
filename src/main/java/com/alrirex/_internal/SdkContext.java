/*
 * Base runtime shared by the SDK components: it keeps the application context, the settings, a
 * copy of the creation parameters and the session data from the backend. At construction it
 * resolves the backend and positioning endpoints, taking settings defaults first, then manifest
 * metadata, then the creation parameters, with each later source winning. Failures and state
 * changes go to one registered callback. A handler runs two self-rescheduling jobs: message 0
 * uploads the stored server configuration, backing off on retry, and message 1 uploads events.
 * Subclasses supply the sensor sink and the backend uploader.
 */
package com.alrirex._internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alrirex.android.AlriRexException;
import com.alrirex.android.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal abstract sdk context class for defining stable sdk interface for usage in internal sdk
 * components.
 * <p/>
 * Provides access to various sdk provided services and objects.
 */
public abstract class SdkContext {

  private static final String TAG = Logger.tagFor("SdkContext");

  /**
   * Holds the application context.
   */
  private Context context;

  /**
   * Service settings.
   */
  private SdkSettings options;

  /**
   * Handler that allows scheduling post or delayed actions.
   */
  private android.os.Handler handler;

  /**
   * Parameters given at creation.
   */
  private Bundle params;

  /**
   * Volatile so that session data set on one thread is seen by the others; getAccessKey copies it
   * to a local before testing for null, so a concurrent reset cannot land between the test and the
   * read.
   */
  private volatile InitData sessionInfo;

  private StopWatch stopWatch = new StopWatch();

  private SensorManager sensorManager;

  /** Stores uptime at service instance creation */
  private long startTime = SystemClock.elapsedRealtime();

  /**
   * Registered manager to deliver life cycle changes.
   */
  private ServiceCallbacks.BundleCallback connectionCallbacks;

  /**
   * Created lazily by getRuntimeStore. syncConfiguration reads this field directly, which works
   * because the only entry into a config sync is updateConfiguration, and that calls
   * getRuntimeStore first.
   */
  private PreferenceStore preferences;

  /**
   * Guards only the lazy creation of the preference store.
   */
  private final Object lock = new Object();

  private String backendEndpoint;

  private String positioningEndpoint;

  private boolean wifiScanningDisabled;

  /** Set to true if positioning endpoint is overridden from code or metadata. */
  private boolean endpointOverridden;

  /** The single event manager instance. */
  protected EventManager eventManager;

  protected BackendClient backendClient;

  /**
   * Non-null while a config upload is in flight. Every callback path resets it to null, and
   * syncConfiguration does nothing while it is set.
   */
  private BackendFuture<Integer> pendingConfigSync;

  /**
   * The order matters: the fields are assigned first because loadSettings reads options and
   * context. When options is null, an empty ParamMap is used instead.
   */
  protected SdkContext(Context context, SdkSettings options, Bundle params) {
    SdkUtils.loadPackageInfo(context);

    if (options == null) {
      options = new ParamMap();
    }
    this.context = Preconditions.checkNotNull(context.getApplicationContext(),
      "app context must be non null");
    // Stores a copy of the parameter bundle, so later changes to the caller's bundle do not reach
    // this context.
    this.params = new Bundle(Preconditions.checkNotNull(params, "params must be non null"));
    this.options = options;
    this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    // The handler is built with no Looper argument, so it binds to the constructing thread's
    // Looper; that thread must have one, or Handler's constructor throws.
    handler = new ServiceHandler(this);

    loadSettings(params);
  }

  public SdkSettings getOptions() {
    return options;
  }

  public SensorManager getSensorManager() {
    return sensorManager;
  }

  public WifiManager getWifiManager() {
    return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  }

  public Context getContext() {
    return context;
  }

  public android.os.Handler getHandler() {
    return handler;
  }

  public Bundle getParams() {
    return params;
  }

  public abstract SensorReadingManager getSensorSink();

  public StopWatch getStopWatch() {
    return stopWatch;
  }

  /**
   * Builds a new Credentials object from the stored parameters on every call.
   */
  public Credentials getCredentials() {
    return new Credentials(BundleParams.getApiKey(params), BundleParams.getApiSecret(params));
  }

  /** Returns the backend endpoint metadata or parameter set */
  public String getBackendEndpoint() {
    return backendEndpoint;
  }

  /**
   * The endpoint sent by the backend in the session data wins, unless it is empty or missing, or
   * the endpoint was overridden through metadata or parameters. For example, with session endpoint
   * B and no override the result is B; once an override has been set, the resolved value from
   * loadSettings is returned.
   */
  public String getPositioningEndpoint() {
    String backendEndpoint = sessionInfo != null ? sessionInfo.positioningEndpoint : null;
    if (TextUtils.isEmpty(backendEndpoint) || endpointOverridden) {
      return positioningEndpoint;
    }
    return backendEndpoint;
  }

  /**
   * Returns null when the directory cannot be created, so callers must handle null.
   */
  public File getSdkRootDir() {
    File sdkRoot = new File(context.getFilesDir(), ".ia-sdk");
    if (!sdkRoot.exists()) {
      if (!sdkRoot.mkdirs()) {
        Logger.error(TAG, "unable to create SDK root directory as %s", sdkRoot);
        return null;
      }
    }
    return sdkRoot;
  }

  public String getAccessKey() {
    InitData info = this.sessionInfo;
    return info != null ? info.accessKey : null;
  }

  public int getCpaLogLevel() {
    // the switched value is fixed, so this always returns 2
    switch (Log.ERROR) {
      case Log.VERBOSE:
      case Log.DEBUG:
      case Log.INFO:
        return 0;
      case Log.WARN:
        return 1;
      default:
        return 2;
    }
  }

  /**
   * Returns true if Wi-Fi scanning is disabled.
   */
  public boolean isWifiScanningDisabled() {
    return wifiScanningDisabled;
  }

  public InitData getSessionInfo() {
    return sessionInfo;
  }

  public void setSessionInfo(InitData sessionInfo) {
    this.sessionInfo = sessionInfo;
  }

  public boolean hasSessionInfo() {
    return sessionInfo != null;
  }

  /**
   * Keeps the bundle key names in one place, so the setters and getters stay in step.
   */
  final public static class BundleParams {

    /**
     * Stores the API key.
     */
    public static void setApiKey(Bundle params, String value) {
      params.putString("apiKey", value);
    }

    /**
     * Stores the API key secret.
     */
    public static void setApiSecret(Bundle params, String value) {
      params.putString("apiSecret", value);
    }

    /**
     * Returns the API secret stored in bundle.
     *
     * @see #setApiSecret(Bundle,String)
     */
    public static String getApiSecret(Bundle params) {
      return BundleCompat.getStringOrDefault(params, "apiSecret", null);
    }

    /**
     * Returns the key stored in bundle.
     *
     * @see #setApiKey(Bundle,String)
     */
    public static String getApiKey(Bundle params) {
      // Bundle.getString returns null when the key is absent.
      return params.getString("apiKey");
    }

    public static String getBackendEndpoint(Bundle params, String fallback) {
      return BundleCompat.getStringOrDefault(params, "backendEndpoint", fallback);
    }

    public static String getPositioningEndpoint(Bundle params, String fallback) {
      return BundleCompat.getStringOrDefault(params, "positioningEndpoint", fallback);
    }

    public static boolean isWifiScanningDisabled(Bundle params, boolean fallback) {
      return params.getBoolean("wifiScanningDisabled", fallback);
    }

  }

  /**
   * Resolves the settings in order of precedence. For the positioning endpoint: with settings
   * default D, metadata value M and no parameter, the result is M and it counts as overridden; a
   * non-empty parameter P then replaces M.
   */
  private void loadSettings(final Bundle params) {
    String backendEndpoint = getOptions()
      .getString("backend.endpoint", SdkUtils.getApiBaseUrl());
    String positioningEndpoint = getOptions()
      .getString("positioning.endpoint", SdkUtils.getWebSocketUrl());
    PackageManager pm = context.getPackageManager();
    // Any failure while reading metadata is only logged. Values already resolved, starting from
    // the settings defaults, are kept.
    try {
      final ApplicationInfo info;
      info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      final Bundle metaData = info.metaData;
      if (metaData != null) {
        // An empty or missing metadata backend endpoint keeps the value from settings.
        backendEndpoint = SdkUtils.defaultIfEmpty(
          metaData.getString("com.alrirex.service.endpoint.backend"), backendEndpoint);
        String override = metaData.getString("com.alrirex.service.endpoint.positioning");
        // Only a non-empty metadata value counts as an override; that is what lets
        // getPositioningEndpoint ignore the session endpoint.
        if (!TextUtils.isEmpty(override)) {
          positioningEndpoint = override;
          endpointOverridden = true;
        }
        if ("debug".equals("release")) {
          String needle = "com.alrirex.config.";
          for (String key : metaData.keySet()) {
            if (key.startsWith(needle)) {
              Object value = metaData.get(key);
              Logger.debug(TAG, "using config meta tag: %s = %s", key, value.toString());
              options.put(key.substring(needle.length()), value);
            }
          }
        }
      }
    } catch (Throwable e) {
      Logger.warn(TAG, e, "parsing settings from metadata failed, using defaults");
    }

    // The parameter bundle has the final say for the backend endpoint, and for the positioning
    // endpoint when that parameter is non-empty.
    this.backendEndpoint = BundleParams.getBackendEndpoint(params, backendEndpoint);
    String paramsEndpoint = BundleParams.getPositioningEndpoint(params, null);
    if (!TextUtils.isEmpty(paramsEndpoint)) {
      this.positioningEndpoint = paramsEndpoint;
      this.endpointOverridden = true;
    } else {
      this.positioningEndpoint = positioningEndpoint;
    }
    // Wi-Fi scanning stays enabled unless the parameters say otherwise.
    this.wifiScanningDisabled = BundleParams.isWifiScanningDisabled(params, false);
    Logger.debug(TAG, "initialized metadata, backend endpoint: %s, positioning endpoint: %s",
      this.backendEndpoint, this.positioningEndpoint);
  }

  /**
   * Wraps one SharedPreferences file with a single reused editor. Setters only stage changes on
   * the editor and return this for chaining; nothing is saved until apply(). Getters read the
   * saved preferences, so staged values stay hidden until then.
   */
  @SuppressLint("CommitPrefEdits")
  public static class PreferenceStore {

    private static final String KEY_ACCESS_KEY = "accessKey";

    private static final String KEY_OFFLINE_CPA_DEFAULT_PARAMS = "cpaDefaultParams";

    private static final String KEY_OFFLINE_CPA_PERSIST_PARAMS = "cpaPersistentParams";

    private static final String KEY_ENDPOINT_IPS = "endpointIPS";

    @Deprecated
    private static final String KEY_CALIBRATION_RESULT = "calibrationResult";

    private static final String KEY_SERVER_CONFIG = "serverConfig";

    private static final String KEY_SYNC_VERSION = "serverSyncVersion";

    static final String NAME = "com.alrirex.sdk.runtime";

    /**
     * One static lock shared by every instance. updateConfiguration and syncConfiguration hold it
     * so that the config text and its sync version are read and written together.
     */
    public static final Object LOCK = new Object();

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    PreferenceStore(Context context) {
      preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
      editor = preferences.edit();
    }

    public PreferenceStore apply() {
      editor.apply();
      return this;
    }

    /**
     * Parses the stored JSON on every call.
     */
    public boolean hasCalibration() {
      return getCalibration() != null;
    }

    /**
     * Returns null when no value is stored or the stored JSON cannot be parsed.
     */
    @Deprecated
    public double[] getCalibration() {
      double[] bias = null;
      String value = preferences.getString(KEY_CALIBRATION_RESULT, null);
      if (value != null) {
        try {
          CalibrationResult result = new CalibrationResult(value);
          bias = result.bias;
        } catch (JSONException e) {
          Logger.error(TAG, e, "unexpected error while reading stored calibration bias");
        }
      }
      return bias;
    }

    public String getCpaPersistentParams(String defaultValue) {
      return preferences.getString(KEY_OFFLINE_CPA_PERSIST_PARAMS, defaultValue);
    }

    public PreferenceStore setCpaPersistentParams(String value) {
      Logger.debug(TAG, "setCpaPersistentParameters", new Object[0]);
      long t0 = SystemClock.elapsedRealtime();
      editor.putString(KEY_OFFLINE_CPA_PERSIST_PARAMS, value);
      long t1 = SystemClock.elapsedRealtime();
      Logger.debug(TAG, "putString took %d ms", (t1 - t0));
      return this;
    }

    /**
     * Builds "key=value" pairs joined by commas and drops the trailing comma; an empty store gives
     * an empty string.
     */
    @Override public String toString() {
      StringBuilder sb = new StringBuilder();

      for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
        sb.append(entry.getKey())
          .append('=')
          .append(entry.getValue())
          .append(',');
      }

      if (sb.length() > 0) {
        sb.delete(sb.length() - 1, sb.length());
      }

      return sb.toString();
    }

    /**
     * Stores the setup result.
     *
     * @param jsonObject json holding the key, url and setup fields
     * @throws org.json.JSONException when key fields cannot be found
     */
    public PreferenceStore storeSetup(final JSONObject jsonObject) throws JSONException {
      String accessKey = jsonObject.getString("key");
      String endpointIPS = jsonObject.getString("url");
      JSONObject setup = jsonObject.getJSONObject("setup")
        .getJSONObject("cpa");

      editor.putString(KEY_ENDPOINT_IPS, endpointIPS)
        .putString(KEY_ACCESS_KEY, accessKey)
        .putString(KEY_OFFLINE_CPA_DEFAULT_PARAMS, setup.toString());
      return this;
    }

    public String getAccessKey() {
      return preferences.getString(KEY_ACCESS_KEY, null);
    }

    /**
     * Each call bumps the sync version: an absent version (-1) becomes 1, and otherwise it goes up
     * by one. The count comes from the saved value rather than the staged one, which is why
     * updateConfiguration applies right after each call.
     */
    public PreferenceStore setServerConfig(String value) {
      editor.putString(KEY_SERVER_CONFIG, value);
      int syncVersion = preferences.getInt(KEY_SYNC_VERSION, -1);
      editor.putInt(KEY_SYNC_VERSION, syncVersion == -1 ? 1 : syncVersion + 1);
      return this;
    }

    public String getServerConfig() {
      return preferences.getString(KEY_SERVER_CONFIG, null);
    }

    public int getServerSyncVersion() {
      return preferences.getInt(KEY_SYNC_VERSION, -1);
    }

    /**
     * After removal the version reads as -1, and syncConfiguration treats that as nothing to sync.
     */
    public PreferenceStore clearServerSyncVersion() {
      editor.remove(KEY_SYNC_VERSION);
      return this;
    }
  }

  /**
   * Lazily creates one store per context under the lock; later calls return the same instance.
   */
  public PreferenceStore getRuntimeStore() {
    synchronized (lock) {
      if (preferences == null) {
        preferences = new PreferenceStore(context);
      }
      return preferences;
    }
  }

  public String getDeviceId() {
    TelephonyManager service = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return service.getDeviceId();
  }

  /**
   * Only one callbacks object can be registered. A second call while one is set throws, even with
   * the same object; passing null when none is set leaves registration open.
   */
  public void setConnectionCallbacks(ServiceCallbacks.BundleCallback callbacks) {
    if (connectionCallbacks != null) {
      throw new UnsupportedOperationException("multiple ConnectionCallbacks not supported");
    }
    this.connectionCallbacks = callbacks;
  }

  /**
   * Fires error callback.
   *
   * @param result raw result from component/service
   */
  public void notifyResult(final ResultInfo result) {
    // Passes on the mapped code and message, not rawCode.
    notifyError(result.code, result.message, result.extras);
  }

  /**
   * With no callbacks registered, the error is only logged and then dropped.
   */
  public void notifyError(int errorCode, String message, Bundle extras) {
    ServiceCallbacks.BundleCallback callbacks = this.connectionCallbacks;
    if (callbacks != null) {
      callbacks.onServiceFailure(errorCode, message, extras);
    } else {
      Logger.warning(TAG, "no ConnectionCallbacks registered, error: "
        + errorCode + ", message: " + message);
    }
  }

  public void notifyStatus(int status) {
    notifyPositioningStateChange(status, null);
  }

  public void notifyPositioningStateChange(int status, Bundle payload) {
    ServiceCallbacks.BundleCallback callbacks = this.connectionCallbacks;
    if (callbacks != null) {
      // Listeners never receive a null payload; a null one is swapped for Bundle.EMPTY.
      callbacks.onPositioningStateChange(status, payload != null ? payload : Bundle.EMPTY);
    } else {
      Logger.info(TAG, "no listeners for onPositioningStateChange, %d", status);
    }
  }

  /**
   * Fires listeners about service change.
   */
  void notifyServiceStateChange(int newState) {
    // stateName throws for any state outside 0 to 3, and it runs before the callbacks are invoked.
    Logger.debug(TAG, "firing onServiceStateChange, new state %s", stateName(newState));
    ServiceCallbacks.BundleCallback callbacks = this.connectionCallbacks;
    if (callbacks != null) {
      callbacks.onServiceStateChange(newState);
    } else {
      Logger.warning(TAG, "no listener registered for service state changes");
    }
  }

  /**
   * State codes as used by SdkEngine: 2 then 3 during initialize, 1 then 0 during stop.
   */
  private static String stateName(final int newState) {
    String stateAsString;
    switch (newState) {
      case 3:
        stateAsString = "initialized";
        break;
      case 2:
        stateAsString = "initializing";
        break;
      case 0:
        stateAsString = "stopped";
        break;
      case 1:
        stateAsString = "stopping";
        break;
      default:
        throw new IllegalArgumentException("unsupported state: " + newState);
    }
    return stateAsString;
  }

  /**
   * Read-merge-write on the stored config: one JSON object keyed by group, where put replaces any
   * earlier config for the same group and setServerConfig bumps the sync version. With sync set,
   * an upload is scheduled 5 s later; scheduleConfigSync removes any queued sync, so rapid updates
   * keep pushing the upload back.
   */
  public void updateConfiguration(String group, JSONObject config, boolean sync) {
    PreferenceStore preferences = getRuntimeStore();
    try {
      String serverConfig;
      JSONObject json;
      synchronized (preferences.LOCK) {
        serverConfig = preferences.getServerConfig();
        json = serverConfig != null ? new JSONObject(serverConfig) : new JSONObject();
        json.put(group, config);
        preferences.setServerConfig(json.toString()).apply();
      }
      if (sync) {
        int delay = 5 * 1000;
        scheduleConfigSync(delay);
      }
    } catch (JSONException e) {
      Logger.error(TAG, e, "error reading/writing configuration");
    }
  }

  /**
   * delay is the wait that led to this run. A retry waits twice that, capped at 10 minutes: 5000,
   * 10000, 20000 ms and so on up to 320000, after which every retry waits 600000 ms.
   */
  private void syncConfiguration(final int delay) {
    Logger.debug(TAG, "syncConfiguration, delay: %d", delay);

    String accessKey = preferences.getAccessKey();
    final int nextDelay = Math.min(delay * 2, 10 * 60 * 1000);

    // While an upload is in flight, this returns without rescheduling; the in-flight callback
    // decides what happens next.
    if (pendingConfigSync != null) {
      Logger.debug(TAG, "another sync already scheduled");
    } else if (TextUtils.isEmpty(accessKey)) {
      Logger.debug(TAG, "access key not yet available, delaying sync");
      scheduleConfigSync(nextDelay);
    } else {
      String json;
      int syncVersion;
      // obtain synchronized snapshot of config locally
      synchronized (preferences.LOCK) {
        syncVersion = preferences.getServerSyncVersion();
        json = preferences.getServerConfig();
      }

      // A version of -1 means the last upload was confirmed and nothing has changed since.
      if (TextUtils.isEmpty(json) || syncVersion < 0) {
        Logger.debug(TAG, "nothing to sync");
        return;
      }

      byte[] bytes = json.getBytes();

      pendingConfigSync = getUploader().upload(accessKey, bytes);
      pendingConfigSync.setCallback(new ResultCallback() {
        @Override
        public void onResult(Object result) {
          handleResult((Integer) result);
        }

        // On 204, the version is cleared only if it still equals the snapshot. For example, with a
        // snapshot of 3 and an updateConfiguration during the upload that makes it 4, the version
        // is kept and a new sync is scheduled. A 408 retries with backoff. Any other code is
        // logged and not retried, but the version stays, so the next synced update uploads again.
        public void handleResult(final Integer result) {
          pendingConfigSync = null;
          if (result == 204) {
            Logger.debug(TAG, "upload configuration completed, checking if done");
            synchronized (preferences.LOCK) {
              int current = preferences.getServerSyncVersion();
              if (current == syncVersion) {
                preferences.clearServerSyncVersion().apply();
              } else {
                Logger.debug(TAG, "configuration changed while sending, rescheduling");
                scheduleConfigSync(nextDelay);
              }
            }
            Logger.debug(TAG, "all changes uploaded to server");
          } else if (result == 408) {
            Logger.debug(TAG, "request timeout, rescheduling");
            scheduleConfigSync(nextDelay);
          } else {
            Logger.error(TAG, "config upload failed, code: %d", result);
          }
        }

        @Override
        public void onSystemError(IOException e) {
          pendingConfigSync = null;
          Logger.warn(TAG, e, "I/O error while sending params, retry");
          scheduleConfigSync(nextDelay);
        }

        @Override
        public void onApplicationError(AlriRexException e) {
          pendingConfigSync = null;
          Logger.error(TAG, e, "not expecting to be called");
        }
      });
    }
  }

  /**
   * Message 0 carries the delay in arg1, so syncConfiguration knows how long it waited. Removing
   * queued messages first keeps at most one config sync pending.
   */
  private void scheduleConfigSync(int delay) {
    final int what = 0;
    Logger.debug(TAG, "scheduling next config sync in %d", delay);
    handler.removeMessages(what);
    Message msg = handler.obtainMessage(what, delay, 0);
    handler.sendMessageDelayed(msg, delay);
  }

  /**
   * Message 1; removing earlier ones keeps one event upload queued at a time.
   */
  void scheduleEventUpload(long delayMillis) {
    Logger.debug(TAG, "scheduling next event upload in %d ms", delayMillis);
    int what = 0x1;
    handler.removeMessages(what);
    handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
  }

  /**
   * Reschedules itself on every successful pass. The interval comes from the
   * "events.uploadInterval" setting, 60 s by default, and drops to 10 s while no access key is
   * known, in which case nothing is uploaded.
   */
  void uploadEvents() {
    try {
      Logger.debug(TAG, "running events upload");

      final String key = getAccessKey();

      long uploadInterval =
        getOptions().getLongValue("events.uploadInterval", 60 * 1000);

      if (key != null) {
        eventManager.upload(key);
      } else {
        uploadInterval = 10 * 1000; // no access key yet, check again sooner
      }

      scheduleEventUpload(uploadInterval);
    } catch (Throwable e) {
      Logger.error(TAG, e, "scheduling events upload failed");
    }
  }

  public boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = getConnectivityManager();
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    // True while the active network is connected or still connecting; false when there is no
    // active network.
    return info != null && info.isConnectedOrConnecting();
  }

  public ConnectivityManager getConnectivityManager() {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  /**
   * eventManager is assigned by the subclass, for example SdkEngine.create; a rejected event is
   * only logged.
   */
  public void addEvent(final Event event) {
    boolean ok = eventManager.add(event);
    if (!ok) {
      Logger.warning(TAG, "event %s was not added to manager", event);
    }
  }

  abstract public BackendClient getUploader();

  /**
   * Holds the context through a weak reference, so queued messages do not keep it reachable. Once
   * it has been collected, incoming messages are ignored. Message 0 runs a config sync with arg1
   * as its delay, and message 1 runs an event upload.
   */
  static class ServiceHandler extends android.os.Handler {

    private final WeakReference<SdkContext> sdkRef;

    private ServiceHandler(SdkContext sdk) {
      sdkRef = new WeakReference<>(sdk);
    }

    @Override
    public void handleMessage(Message msg) {
      SdkContext ctx = sdkRef.get();
      if (ctx != null) {
        final int what = msg.what;
        switch (what) {
          case 0:
            ctx.syncConfiguration(msg.arg1);
            break;
          case 1:
            ctx.uploadEvents();
            break;
          default:
            super.handleMessage(msg);
            break;
        }
      }
    }
  }

}
