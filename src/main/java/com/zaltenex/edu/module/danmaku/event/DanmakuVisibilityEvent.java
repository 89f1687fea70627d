/*
 * Event marker carrying one visibility flag, set at construction and read back through getVisible.
 */
package com.zaltenex.edu.module.danmaku.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class DanmakuVisibilityEvent extends BaseMarker {
    boolean visible;
    public DanmakuVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
