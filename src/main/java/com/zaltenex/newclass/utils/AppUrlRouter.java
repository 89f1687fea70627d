package com.zaltenex.newclass.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.waimai.router.Router;
import com.yy.android.educommon.log.Logger;
import com.zaltenex.newclass.ui.browse.BrowseActivity;

/**
 * Opens a link from a banner, ad or push: web links in the in-app browser, the app's own links
 * (any other scheme, or a bare path) through the router. The page and seat name where the link
 * was tapped, for the log.
 */
public class AppUrlRouter {

    private AppUrlRouter() {
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, null, null, null);
    }

    public static void openUrl(Context context, String url, String belongPage, String belongSeat) {
        openUrl(context, url, belongPage, belongSeat, null);
    }

    public static void openUrl(Context context, String url, String belongPage, String belongSeat, String position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.info("AppUrlRouter", "open " + url + " from " + belongPage + "/" + belongSeat + "/" + position);
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            BrowseActivity.startBrowse(context, url);
        } else {
            Router.startUri(context, url);
        }
    }

    /** A push's link; the title names the push in the log. */
    public static void route(Context context, String url, String belongPage, String title) {
        openUrl(context, url, belongPage, title, null);
    }
}
