package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.camera.model.CameraStatus;

/**
 * Event that wraps a single CameraStatus value, set in the constructor and read back through
 * getComponent.
 */
public class CameraComponentEvent extends BaseMarker {
    private CameraStatus component;

    public CameraComponentEvent(CameraStatus component) {
        this.component = component;
    }

    public CameraStatus getComponent() {
        return component;
    }
}
