/*
 * Process-wide holder for a tracking ID and a tracking source, shared through one instance created
 * when the class loads.
 */
package com.lorlanex.android.platform.tracking;

/**
 * 统计相关状态信息
 */
public class TrackingState {
    private String trackingId;
    private String trackingSource;

    private static TrackingState instance = new TrackingState();

    private TrackingState() {

    }

    public static TrackingState getInstance() {
        return instance;
    }

    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Each getter returns null until its setter has run, and a later set overwrites the earlier
     * value.
     */
    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingSource() {
        return trackingSource;
    }

    public void setTrackingSource(String trackingSource) {
        this.trackingSource = trackingSource;
    }
}
