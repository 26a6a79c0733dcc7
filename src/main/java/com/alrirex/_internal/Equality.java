/*
 * A null-safe equals in which two nulls are equal and a null never equals a non-null.
 */
package com.alrirex._internal;

public final class Equality {

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
