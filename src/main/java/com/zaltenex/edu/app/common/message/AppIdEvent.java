/*
 * Event object carrying an integer app id, fixed at construction and read through getAppId.
 */
package com.zaltenex.edu.app.common.message;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Event carrying an app id
 */
public class AppIdEvent extends BaseMarker {
    private int appId;

    public AppIdEvent(int id) {
        appId = id;
    }

    public int getAppId() {
        return appId;
    }
}
