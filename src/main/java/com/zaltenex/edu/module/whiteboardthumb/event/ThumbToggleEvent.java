/*
 * Carries a request to show or hide the thumbnail list, with or without animation; the presenter
 * passes it on to the view's setThumbListVisible.
 */
package com.zaltenex.edu.module.whiteboardthumb.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class ThumbToggleEvent extends BaseMarker {
    private boolean thumbVisible;
    private boolean animated;

    public ThumbToggleEvent(boolean thumbVisible, boolean animated) {
        this.thumbVisible = thumbVisible;
        this.animated = animated;
    }

    public boolean getThumbVisible() {
        return thumbVisible;
    }

    public boolean getAnimated() {
        return animated;
    }
}
