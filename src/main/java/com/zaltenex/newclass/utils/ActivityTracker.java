/*
 * Holds the most recently registered activity as a process-wide singleton. Callers must set the
 * activity themselves, since the tracker does not observe the lifecycle on its own.
 */
package com.zaltenex.newclass.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity resumed last. */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * The reference is weak so that a finished activity can still be garbage-collected. get
     * returns null before the first set or once the activity has been collected.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    private ActivityTracker() {
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
