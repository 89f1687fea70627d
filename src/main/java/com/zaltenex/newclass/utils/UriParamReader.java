package com.zaltenex.newclass.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltenex.newclass.base.BaseApplication;

/** Reads numbers from a link's query, and adds the app's own parameters to a web link. */
public class UriParamReader {

    private UriParamReader() {
    }

    /** The query parameter as a number, or -1 when it is missing or no number. */
    public static long getLong(Uri uri, String name) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static long getLongParameter(Uri uri, String name) {
        return getLong(uri, name);
    }

    public static int getInt(Uri uri, String name) {
        return (int) getLong(uri, name);
    }

    /** The app's version name. */
    public static String getAppVersion() {
        try {
            return BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo(BaseApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The link with the app version added, and with the user's id and passport when withUser is
     * set and a user is logged in.
     */
    public static String appendParams(String url, boolean withUser) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("_v", getAppVersion());
        if (withUser && UserUtils.isLogin()) {
            builder.appendQueryParameter("uid", String.valueOf(UserUtils.getUserId()))
                    .appendQueryParameter("token", UserUtils.getToken());
        }
        return builder.build().toString();
    }

    public static String formatUrl(String url, boolean withUser) {
        return appendParams(url, withUser);
    }
}
