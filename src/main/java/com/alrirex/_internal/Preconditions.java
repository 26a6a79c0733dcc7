/*
 * Argument checks that return the checked value or throw IllegalArgumentException with a formatted
 * message.
 */
package com.alrirex._internal;

/**
 * Utility class for creating precondition statements.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T reference, String messageFormat, Object... messageArgs) {
        if (reference == null) {
            throw new IllegalArgumentException(format(messageFormat, messageArgs));
        }
        return reference;
    }

    public static String checkNotEmpty(String string, String messageFormat, Object... messageArgs) {
        // Whitespace-only strings count as empty, but the untrimmed string is what gets returned.
        if (string == null || "".equals(string.trim())) {
            throw new IllegalArgumentException(format(messageFormat, messageArgs));
        }
        return string;
    }

    private static String format(String message, Object... messageArgs) {
        // A null message becomes the text "null"; formatting uses the default locale.
        message = String.valueOf(message);
        return messageArgs != null ? String.format(message, messageArgs) : message;
    }
}
