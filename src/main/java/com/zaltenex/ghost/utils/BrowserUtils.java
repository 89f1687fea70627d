/*
 * Opens a URL through an ACTION_VIEW intent.
 */
package com.zaltenex.ghost.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用系统浏览器打开网址；成功发出返回 true。
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    public static boolean openUrl(Context context, String url) {
        // A null context or an empty URL returns false without trying to start anything.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Same result as openUrl.
     */
    public static boolean openBrowser(Context context, String url) {
        return openUrl(context, url);
    }
}
