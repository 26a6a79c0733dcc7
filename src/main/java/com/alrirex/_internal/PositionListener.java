/*
 * A callback for each position of a run.
 */
package com.alrirex._internal;

import com.alrirex.sdk.Position;

/**
 * Receives the positions of a positioning run.
 */
public interface PositionListener {

    void onPositionUpdate(Position position);
}
