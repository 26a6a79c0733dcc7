/*
 * Holds SDK settings as untyped key-value pairs in a HashMap and serves them through the
 * SdkSettings getters. putValue() and put() store any object. The typed getters cast what they
 * find and return the default only when the key is absent, while getLongValue() converts strings
 * and other numbers. The two feature getters read fixed keys with built-in defaults.
 */
package com.alrirex._internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple map-like key-value container for storing parameters.
 */
public class ParamMap extends SdkSettings {

    private HashMap<String, Object> values = new HashMap<String, Object>();

    @Override
    public String getString(String key, String defaultValue) {
        // The typed getters cast directly, so a value stored with another type, such as an Integer
        // read with getLong(), throws ClassCastException and does not fall back to the default.
        String value = (String) values.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        Long value = (Long) values.get(key);
        return value != null ? value.longValue() : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Integer value = (Integer) values.get(key);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Casts to long from a Number or a String.
     */
    @Override
    public long getLongValue(String key, long defaultValue) {
        // A String is parsed and throws NumberFormatException if it is not numeric. Any Number is
        // narrowed, so 2.9 gives 2. Any other type throws IllegalStateException.
        Object value = values.get(key);
        if (value == null) {
            return defaultValue;
        } else if (value instanceof String) {
            return Long.parseLong((String) value);
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }

        throw new IllegalStateException("cannot convert to long, key: " + key + ", value: " + value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = (Boolean) values.get(key);
        return value != null ? value.booleanValue() : defaultValue;
    }

    @Override
    public boolean isMagneticWorkaroundEnabled() {
        // When the key is absent, the workaround is on.
        return getBoolean("featureRedundantMagneticFieldSensor", true);
    }

    @Override
    public int getCalibrationTimeout() {
        // When the key is absent, the timeout is 0.
        return getInt("calibrationBackgroundTimeout", 0);
    }

    public ParamMap putValue(String key, Object value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        if (values == null || values.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Iteration follows HashMap order, so the key order in the output is not defined.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(',');
        }
        // Removes the trailing comma. With a=1 and b=2 the result is "a=1,b=2".
        sb.delete(sb.length() - 1, sb.length());

        return sb.toString();
    }

    @Override
    public SdkSettings put(String key, Object value) {
        // Returns this map, so calls can be chained.
        return putValue(key, value);
    }
}
