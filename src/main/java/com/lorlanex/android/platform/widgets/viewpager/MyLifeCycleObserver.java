/*
 * Lifecycle observer whose empty pause and resume hooks are bound to ON_PAUSE and ON_RESUME
 * through annotations; subclasses override them, as LoopViewPager does to stop and restart
 * auto-scrolling.
 */
package com.lorlanex.android.platform.widgets.viewpager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class MyLifeCycleObserver implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
    }
}
