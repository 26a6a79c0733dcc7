/*
 * Routes sensor listener calls either to the platform SensorManager or to a SensorSimulator
 * worker, depending on the static running flag, and forwards incoming sensor and Wi-Fi readings to
 * a SensorReadingManager sink. init must run before initWorker, because the worker is built with
 * the handler that init stores. initWorker must run before start or the unregister calls that use
 * the worker, or they fail on a null worker. setSink must be called before any data arrives.
 */
package com.alrirex._internal;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.io.File;

public class SensorService {
  private Handler handler;
  private SensorReadingManager sink;
  private SensorSimulator sensorWorker;

  /**
   * Static, so every instance opens the same data file in start.
   */
  static private File dataFile;

  private static boolean running = false;

  public void initWorker() {
    sensorWorker = new SensorSimulator(this, handler);
  }

  private static final String LOG_TAG = Logger.tagFor("SensorManagerService");
  private SensorManager sensorManager;

  public void init(SdkContext ctx, Handler handler) {
    this.sensorManager = ctx.getSensorManager();
    this.handler = handler;
  }

  public void start() {
    // The worker starts only when it opens the data file.
    if (sensorWorker.open(dataFile)) {
      sensorWorker.start();
    }
  }

  public boolean isSimulating() {
    return running;
  }

  public void setSink(SensorReadingManager sink) {
    this.sink = sink;
  }

  public Sensor getDefaultSensor(int type) {
    return sensorManager.getDefaultSensor(type);
  }

  public void registerListener(SensorEventListener sensorListener,
                               Sensor accelerometer,
                               int sensorDelay,
                               Handler handler) {
    // Registers with the platform manager only when the flag is false; otherwise the call does
    // nothing.
    if (!running) {
      sensorManager.registerListener(sensorListener, accelerometer, sensorDelay, handler);
    }
  }

  public void unregisterListener(SensorEventListener sensorListener, Sensor sensor) {
    if (running) {
      sensorWorker.unregisterSensor(sensorListener, sensor);
    } else {
      sensorManager.unregisterListener(sensorListener, sensor);
    }
  }

  public void unregisterListener(SensorEventListener sensorListener) {
    if (running) {
      sensorWorker.unregisterListener(sensorListener);
    } else {
      sensorManager.unregisterListener(sensorListener);
    }
  }

  public void onSensorData(long timestampNanos, int sensorType, float[] values) {
    sink.onSensorEvent(timestampNanos, sensorType, values);
  }

  /**
   * The sink takes bssid before ssid, so the first two arguments are swapped when forwarded.
   */
  public void onWifiScan(String ssid, String bssid, int rssi, int frequency, long timestamp) {
    sink.addWifiScan(bssid, ssid, rssi, frequency, timestamp);
  }

}
