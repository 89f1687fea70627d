/*
 * Lifecycle observer whose empty methods run on ON_RESUME and ON_PAUSE; subclasses override them
 * to react when an activity resumes or pauses.
 */
package com.zaltenex.newclass.widget.viewpager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class MyLifeCycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {

    }
}
