/*
 * Forwards each named event, with its context, to EventTracker.trackEvent and adds nothing itself.
 */
package com.lorlanex.android.platform.stat;

import android.content.Context;

import com.lorlanex.android.platform.tracking.EventTracker;

/**
 * 统计事件（交给 EventTracker）。
 */
public final class StatAgent {

    private StatAgent() {
    }

    public static void onEvent(Context context, String event) {
        EventTracker.trackEvent(context, event);
    }
}
