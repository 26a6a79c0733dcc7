package com.alrirex._internal;

/**
 * A class providing access to settings via a simple API.
 */
public abstract class SdkSettings {

  public abstract String getString(String key, String defaultValue);

  public abstract long getLong(String key, long defaultValue);

  public abstract long getLongValue(String key, long defaultValue);

  public abstract boolean isMagneticWorkaroundEnabled();

  public abstract int getCalibrationTimeout();

  /**
   * Returns SdkSettings, so puts can be chained. loadSettings uses this to add meta-data config
   * values.
   */
  public abstract SdkSettings put(String key, Object value);
}
