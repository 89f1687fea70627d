package com.zaltenex.edu.module.camcontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Event carrying a single boolean flag, fixed at construction and read through isEnabled.
 */
public class CameraEnabledEvent extends BaseMarker {
    private boolean enabled;

    public CameraEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
