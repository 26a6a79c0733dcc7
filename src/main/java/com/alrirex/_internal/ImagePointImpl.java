/*
 * An immutable integer pair i, j that implements the public ImagePoint.
 */
package com.alrirex._internal;

import com.alrirex.android.ImagePoint;

public class ImagePointImpl implements ImagePoint {

    private final int i;
    private final int j;

    public ImagePointImpl(int i, int j) {
        this.i = i;
        this.j = j;
    }

    @Override
    public int getI() {
        return i;
    }

    @Override
    public int getJ() {
        return j;
    }
}
