/*
 * Marker event with no payload, signalling a camera close.
 */
package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class CameraCloseEvent extends BaseMarker {
    public CameraCloseEvent() {
    }
}
