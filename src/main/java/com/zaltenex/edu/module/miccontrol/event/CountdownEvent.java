/*
 * Event whose flag tells MicControlPresenter to show the countdown popup when true and hide it
 * when false.
 */
package com.zaltenex.edu.module.miccontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class CountdownEvent extends BaseMarker {
    private boolean show;

    public CountdownEvent(boolean show) {
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }
}
