/*
 * Event marker carrying one enabled flag, set at construction and read back through getEnabled.
 */
package com.zaltenex.edu.module.danmaku.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class DanmakuEnableEvent extends BaseMarker {
    boolean enabled;

    public DanmakuEnableEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
