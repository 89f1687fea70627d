/*
 * Bus event with a numeric kind and an allowed flag; CameraComponent acts only on type 5.
 */
package com.zaltenex.edu.component.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class CameraStateEvent extends BaseMarker {
    public int type;
    public boolean allowed;

    public CameraStateEvent(int type, boolean allowed) {
        this.type = type;
        this.allowed = allowed;
    }
}
