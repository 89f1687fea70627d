package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Event whose boolean drives CameraControlPresenter: true shows the open-camera prompt and false
 * hides it.
 */
public class CameraOpenEvent extends BaseMarker {
    private boolean open;

    public CameraOpenEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
