/*
 * Reports whether the thumbnail list ended an animation fully shown; posted by the presenter's
 * notifyThumbVisible.
 */
package com.zaltenex.edu.module.whiteboardthumb.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class ThumbVisibleEvent extends BaseMarker {
    private boolean visible;

    public ThumbVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
