package com.zaltenex.newclass.message;

import de.greenrobot.event.EventBus;

/** A keyed download-list event posted on the default EventBus. */
public class EventMessage {

    public final MessageKeys key;
    /** The same key, read under this name by some subscribers. */
    public final MessageKeys type;

    public EventMessage(MessageKeys key) {
        this.key = key;
        this.type = key;
    }

    public static EventMessage obtain(MessageKeys key) {
        return new EventMessage(key);
    }

    public static EventMessage create(MessageKeys key) {
        return new EventMessage(key);
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
