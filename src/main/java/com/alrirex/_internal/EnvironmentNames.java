package com.alrirex._internal;

/**
 * Resolves the environment name, preferring the override when it is set.
 */

public class EnvironmentNames {

    public static String overrideName = null;
    public static String defaultName;
    public static String fallbackName = null;

    /**
     * A non-null override wins; otherwise defaultName, which may be null. fallbackName is not
     * read.
     */
    public static String resolveName() {
        if (overrideName != null) {
            return overrideName;
        }
        return defaultName;
    }

}
