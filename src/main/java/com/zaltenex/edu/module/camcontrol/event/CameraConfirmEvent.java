package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Payload-less marker that CameraControlView posts when the user accepts the open-camera prompt.
 */
public class CameraConfirmEvent extends BaseMarker {
    public CameraConfirmEvent() {
    }
}
