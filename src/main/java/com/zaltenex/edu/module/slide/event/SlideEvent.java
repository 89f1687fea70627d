/*
 * Posted by SlideView on each show or hide; SlideControlPresenter reads shown to decide whether
 * the reopen control appears.
 */
package com.zaltenex.edu.module.slide.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class SlideEvent extends BaseMarker {
    private boolean shown;
    private boolean animate;

    public SlideEvent(boolean shown, boolean animate) {
        this.shown = shown;
        this.animate = animate;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isAnimate() {
        return animate;
    }
}
