/*
 * Creates one shared holder on first use and hands out the discover API by asking DataManager for
 * it on each call, so the holder itself keeps no API reference.
 */
package com.velrono.data.server.discover;

import com.velrono.data.DataManager;

public class DiscoverApiHolder {

    private static DiscoverApiHolder sInstance;

    private DiscoverApiHolder() {
    }

    public static DiscoverApiHolder getInstance() {
        if (sInstance == null) {
            synchronized (DiscoverApiHolder.class) {
                if (sInstance == null) {
                    sInstance = new DiscoverApiHolder();
                }
            }
        }
        return sInstance;
    }


    public IDiscoverApi getDiscoverApi() {
        return DataManager.getInstance().getDiscoverApi();
    }
}
