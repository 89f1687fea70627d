// Stand-in for the qiyu customer-service chat SDK (outside service, not served here):
// the listener the app registers for the unread message count.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
