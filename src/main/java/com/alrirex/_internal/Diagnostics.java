/*
 * Routes protocol diagnostics to Logger under tags derived from a class or name, and builds the
 * session label from the API key and secret.
 */
package com.alrirex._internal;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protocol diagnostics, and the label that proves a session start knows the API secret.
 */
public final class Diagnostics {

    /**
     * @param level an android.util.Log level
     */
    public static void log(int level, String event, Class<?> source, String message) {
        // The tag comes from the source class, and the message is written as "event: message".
        Logger.log(level, Logger.tagFor(source), null, "%s: %s", event, message);
    }

    /**
     * The tag goes through Logger.tagFor as well, the same as for class-based logs.
     */
    public static void debug(String tag, String message) {
        Logger.debug(Logger.tagFor(tag), message);
    }

    /**
     * Base64 of the HMAC-SHA256 of the API key, keyed with the secret.
     */
    public static String buildLabel(String secret, String apiKey) {
        // Both strings are encoded as UTF-8 so the label is the same on every device. A null
        // secret or key throws NullPointerException.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            return Base64.encodeToString(mac.doFinal(apiKey.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked failures are rethrown unchecked, so callers never handle them.
            throw new IllegalStateException("building session label failed", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("building session label failed", e);
        }
    }
}
