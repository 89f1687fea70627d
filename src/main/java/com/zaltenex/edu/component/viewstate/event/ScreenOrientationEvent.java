/*
 * Event that holds the screen orientation passed to its constructor; the value is stored
 * unchanged, so a null passed there is returned as null.
 */
package com.zaltenex.edu.component.viewstate.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.ghost.display.ScreenOrientation;

/**
 * The class screen's orientation after a change.
 */
public class ScreenOrientationEvent extends BaseMarker {
    private ScreenOrientation screenOrientation;

    public ScreenOrientationEvent(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }
}
