/*
 * Event carrying one AppType, fixed at construction; DeskShareView posts it on a display click and
 * DeskSharePresenter posts it with AppType.Teacher.
 */
package com.zaltenex.edu.app.common.message;

import com.zaltenex.edu.app.AppType;
import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Event carrying an AppType
 */
public class AppTypeEvent extends BaseMarker {
    private AppType appType;

    public AppTypeEvent(AppType type) {
        appType = type;
    }

    public AppType getAppType() {
        return appType;
    }
}
