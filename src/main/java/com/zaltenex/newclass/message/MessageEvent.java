/*
 * Carries a MessageType and an optional map of named values. put returns the event itself, so
 * values can be chained before the event is posted.
 */
package com.zaltenex.newclass.message;

import java.util.HashMap;
import java.util.Map;

/** An app-wide event: its type and named values, posted on the EventBus. */
public class MessageEvent {

    public final MessageType type;
    public Map<String, Object> params;

    public MessageEvent(MessageType type) {
        this.type = type;
    }

    public static MessageEvent create(MessageType type) {
        return new MessageEvent(type);
    }

    public static MessageEvent obtain(MessageType type) {
        return new MessageEvent(type);
    }

    public MessageEvent put(String key, Object value) {
        // The map is created on the first put, so an event without values keeps params null; a
        // repeated key replaces the earlier value.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public MessageEvent putExtra(String key, Object value) {
        return put(key, value);
    }

    public Object getParam(String key) {
        // Returns null both when nothing was put and when null was stored under the key.
        return params != null ? params.get(key) : null;
    }

    public Object getExtra(String key) {
        return getParam(key);
    }

    public Object getValue(String key) {
        return getParam(key);
    }
}
