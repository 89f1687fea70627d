/*
 * Event carrying an enabled flag plus a start and end time as longs, all fixed at construction and
 * read back through getters.
 */
package com.zaltenex.edu.module.activity.message;

import com.zaltenex.edu.base.event.BaseMarker;

public class ClassStateEvent extends BaseMarker {
    private boolean enabled;
    private long startTime;
    private long endTime;

    /**
     * The arguments run enabled, endTime, startTime, so the end time comes before the start time
     * and callers must pass them in that order.
     */
    public ClassStateEvent(boolean enabled, long endTime, long startTime) {
        this.enabled = enabled;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
