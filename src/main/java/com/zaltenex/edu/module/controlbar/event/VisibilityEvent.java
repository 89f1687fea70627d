/*
 * Event carrying an explicit visibility for the control bar, read back through getVisible.
 */
package com.zaltenex.edu.module.controlbar.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class VisibilityEvent extends BaseMarker {

    private boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
