/*
 * Event carrying a boolean main flag, set once when the event is built.
 */
package com.zaltenex.edu.app.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class MainSlotEvent extends BaseMarker {
    public boolean main;

    public MainSlotEvent(boolean main) {
        this.main = main;
    }
}
