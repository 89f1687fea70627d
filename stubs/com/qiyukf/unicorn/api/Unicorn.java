// Stand-in for the qiyu customer-service chat SDK (outside service, not served here).
// It keeps the unread-count listeners the app registers and the consults it is asked to open; no
// chat service is there, so no chat opens (openServiceActivity answers false) and the listeners
// get nothing by themselves. A test may hand them the counts the service would send.
package com.qiyukf.unicorn.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Unicorn {
    private static final List<UnreadCountChangeListener> listeners = new CopyOnWriteArrayList<>();

    private static volatile ConsultSource lastConsult;

    private Unicorn() {
    }

    /** Asks for the chat with this title and source; answers whether a chat opened (never here). */
    public static boolean openServiceActivity(android.content.Context context, String title, ConsultSource source) {
        lastConsult = source;
        return false;
    }

    /** The source of the last consult asked for, or null. */
    public static ConsultSource lastConsultSource() {
        return lastConsult;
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
