/*
 * Incremented under the instance lock, so concurrent callers never receive the same number.
 */
package com.alrirex._internal;

/**
 * Hands out running message numbers, starting at 1.
 */
public class Sequencer {

    private int last;

    public synchronized int next() {
        return ++last;
    }
}
