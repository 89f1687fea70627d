/*
 * Wraps the greenrobot default EventBus in one eagerly created instance, so callers register,
 * unregister and post through it.
 */
package com.zaltenex.newclass.message;

import de.greenrobot.event.EventBus;

/** The app's one EventBus, reached through a single holder. */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    private EventBusManager() {
    }

    /**
     * Checks isRegistered first, so a second registration of the same subscriber is skipped.
     */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
