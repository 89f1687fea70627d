/*
 * BaseMarker subclass holding a read-only pair of long bounds; the constructor stores them as
 * given, without checking that lower is at most upper.
 */
package com.zaltenex.edu.module.whiteboardcontrol.model;

import com.zaltenex.edu.base.event.BaseMarker;

public class Range2 extends BaseMarker {
    private long lowerBound;
    private long upperBound;

    public Range2(long lowerBound, long upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public long getUpperBound() {
        return upperBound;
    }

    public long getLowerBound() {
        return lowerBound;
    }
}
