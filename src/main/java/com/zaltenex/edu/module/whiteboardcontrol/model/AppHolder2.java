/*
 * BaseMarker subclass carrying one AppSlot, fixed at construction and returned by getApp.
 */
package com.zaltenex.edu.module.whiteboardcontrol.model;

import com.zaltenex.edu.app.AppSlot;
import com.zaltenex.edu.base.event.BaseMarker;

public class AppHolder2 extends BaseMarker {

    private AppSlot app;

    public AppHolder2(AppSlot app) {
        this.app = app;
    }

    public AppSlot getApp() {
        return app;
    }
}
