/*
 * Event carrying one boolean flag, set once when the event is built.
 */
package com.zaltenex.edu.app.camera.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class StreamFlagEvent extends BaseMarker {
    public boolean flag;

    public StreamFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
