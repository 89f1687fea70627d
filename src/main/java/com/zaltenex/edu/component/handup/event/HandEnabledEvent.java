/*
 * Event object carrying one enabled flag, set once in the constructor and read through getEnabled.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class HandEnabledEvent extends BaseMarker {

    private boolean enabled;

    public HandEnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
