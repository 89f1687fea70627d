/*
 * Reads the UMENG_CHANNEL meta-data value once and caches it. The method is synchronized so that
 * concurrent first calls read it only once.
 */
package com.zaltenex.newclass.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The distribution channel of this build: the manifest's UMENG_CHANNEL meta-data. */
public class ChannelNameUtil {

    private static String channel;

    private ChannelNameUtil() {
    }

    public static synchronized String getChannelName(Context context) {
        if (channel == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                Object value = metaData != null ? metaData.get("UMENG_CHANNEL") : null;
                // A missing bundle or a missing key caches an empty string, so the lookup is not
                // repeated.
                channel = value != null ? String.valueOf(value) : "";
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure returns an empty string without caching anything, so the next
                // call tries again.
                return "";
            }
        }
        return channel;
    }
}
