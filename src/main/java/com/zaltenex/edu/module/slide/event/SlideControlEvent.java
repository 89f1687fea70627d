/*
 * Carries whether the slide view should be shown and whether to animate; SlideControlView posts it
 * and SlidePresenter applies it.
 */
package com.zaltenex.edu.module.slide.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class SlideControlEvent extends BaseMarker {
    private boolean shown;
    private boolean animate;

    public SlideControlEvent(boolean shown, boolean animate) {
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
