/*
 * Removes all WebView cookies and then writes the emptied cookie store to persistent storage.
 */
package com.yy.android.educommon.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 退出登录时清掉网页会话（Cookie）。
 */
public final class SessionUtils {

    private SessionUtils() {
    }

    public static void clear(Context context) {
        CookieManager cm = CookieManager.getInstance();
        // The null callback means the result of the removal is not reported back; flush then
        // persists the change.
        cm.removeAllCookies(null);
        cm.flush();
    }

    public static void clearSession(Context context) {
        clear(context);
    }
}
