package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.camera.model.CameraFacing;

/**
 * Event that carries a CameraFacing value. The field is package-private, and code outside the
 * package reads it through getDevice.
 */
public class CameraDeviceEvent extends BaseMarker {
    CameraFacing device;

    public CameraDeviceEvent(CameraFacing device) {
        this.device = device;
    }

    public CameraFacing getDevice() {
        return device;
    }
}
