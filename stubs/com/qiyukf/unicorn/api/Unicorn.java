// Stand-in for the qiyu customer-service chat SDK (outside service, not served here).
// It keeps the unread-count listeners the app registers; no chat service is there, so it sends
// them nothing by itself. A test may hand them the counts the service would send.
package com.qiyukf.unicorn.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new CopyOnWriteArrayList<>();

    private Unicorn() {
    }

    /** add true registers the listener, add false removes it. */
    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (listener == null) {
            return;
        }
        if (add) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    /** The listeners registered now (for tests that play the service's part). */
    public static List<UnreadCountChangeListener> registeredListeners() {
        return new ArrayList<>(listeners);
    }
}
