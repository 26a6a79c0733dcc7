/*
 * Concrete runtime: create builds the context, which resolves the endpoints, then builds each
 * component and the HTTP backend client from the credentials in the parameters. initialize must
 * follow create: it links the components to each other, reports state 2, runs init on every
 * component in the order of getComponents, reports state 3 and queues the first event upload. stop
 * reports state 1, clears queued handler work, destroys every component while tolerating failures,
 * and reports state 0. getStatistics walks the same component list.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Sdk context implementation that creates and wires the sdk components.
 */
public class SdkEngine extends SdkContext {

  private static final String LOG_TAG = Logger.tagFor("SdkEngine");

  private NetworkManager networkManager;

  private PositioningManager positioningManager;

  private CalibrationManager calibrationManager;

  private PositioningClient positioningClient;

  private SensorReadingManager sensorSink;


  SdkEngine(Context context, SdkSettings options, Bundle params) {
    super(context, options, params);
  }

  /**
   * The backend URL comes from getBackendEndpoint, so it already reflects any metadata and
   * parameter overrides applied in the constructor.
   */
  public static synchronized SdkEngine create(Context context, Bundle params) {
    SdkEngine ctx = new SdkEngine(context, null, params);

    SensorReadingManager sensorSink = new SensorReadingManager();
    CalibrationManager calibrationManager = new CalibrationManager();
    PositioningClient positioningClient = new LegacyPositioningClient();
    PositioningManager positioningManager = new PositioningManager();
    NetworkManager networkManager = NetworkManager.createDefault();
    EventManager eventManager = new EventManager();

    String baseUrl = ctx.getBackendEndpoint();
    String apiKey = BundleParams.getApiKey(params);
    String apiSecret = BundleParams.getApiSecret(params);
    OkHttpBackendService backendClient = new OkHttpBackendService(
      baseUrl, apiKey, apiSecret, SdkUtils.getUserAgent(context), SdkUtils.buildHeaders(context));

    // push initialized components
    ctx.calibrationManager = calibrationManager;
    ctx.sensorSink = sensorSink;
    ctx.positioningClient = positioningClient;
    ctx.positioningManager = positioningManager;
    ctx.backendClient = backendClient;
    ctx.networkManager = networkManager;
    ctx.eventManager = eventManager;
    return ctx;
  }

  /**
   * Initializes all service components.
   */
  public void initialize() {

    int version = Build.VERSION.SDK_INT;
    // On that API level only, AsyncTask is loaded up front; if the class is missing, the error is
    // rethrown as IllegalStateException and initialization stops.
    if (version == Build.VERSION_CODES.GINGERBREAD_MR1) {
      try {
        Class.forName("android.os.AsyncTask");
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }

    // The manager links are made before any component's init, so each init sees its collaborators
    // already in place.
    positioningManager.setSensorManager(sensorSink);
    positioningManager.setPositioningClient(positioningClient);
    positioningManager.setApiClient(backendClient);
    calibrationManager.setCalibrator(sensorSink);

    // Listeners see "initializing" before any component init runs.
    notifyServiceStateChange(2);

    SdkComponent[] components = getComponents();

    for (SdkComponent component : components) {
      component.init(this);
    }

    // The check avoids building the settings and store dumps when debug logging is off.
    if (Logger.isLoggable(LOG_TAG, Log.DEBUG)) {
      Logger.debug(LOG_TAG, "SdkEngine initialized with:");
      Logger.debug(LOG_TAG, "\tconfig : " + getOptions().toString());
      Logger.debug(LOG_TAG, "\truntime: " + getRuntimeStore().toString());
      Logger.debug(LOG_TAG, "\tparams : " + getParams());
    }

    notifyServiceStateChange(3);

    // The first event upload runs 5 s after startup; uploadEvents then keeps rescheduling itself.
    scheduleEventUpload(5000);
  }

  /**
   * Stops service and it's running components.
   */
  synchronized public void stop() {
    notifyServiceStateChange(1);

    // Passing null removes every queued message, both config syncs and event uploads, so neither
    // job runs again after stop.
    getHandler().removeCallbacksAndMessages(null);

    SdkComponent[] components = getComponents();

    // Each destroy is guarded separately, so one failing component does not stop the rest from
    // being destroyed.
    for (SdkComponent component : components) {
      try {
        Logger.debug(LOG_TAG, "calling destroy for %s", component);
        component.destroy();
      } catch (Throwable e) {
        Logger.warn(LOG_TAG, e, "unexpected error while destroying component: " +
          component.getClass().getName());
      }
    }

    notifyServiceStateChange(0);
  }

  public PositioningManager getPositioningManager() {
    return positioningManager;
  }

  public CalibrationManager getCalibrationManager() {
    return calibrationManager;
  }

  @Override
  public SensorReadingManager getSensorSink() {
    return sensorSink;
  }

  @Override
  public BackendClient getUploader() {
    return backendClient;
  }

  public NetworkManager getNetworkManager() {
    return networkManager;
  }

  /**
   * Every component writes into one shared bundle; when two use the same key, the component later
   * in the list overwrites the earlier value.
   */
  public Bundle getStatistics() {
    Bundle b = new Bundle();
    for (SdkComponent component : getComponents()) {
      component.logStatistics(b);
    }
    return b;
  }

  /**
   * Builds a new array on each call in a fixed order, which init, destroy and statistics all
   * follow.
   */
  private SdkComponent[] getComponents() {
    return new SdkComponent[]{
      eventManager, networkManager, sensorSink, calibrationManager, positioningManager, positioningClient
    };
  }
}
