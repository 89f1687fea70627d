package com.zaltenex.edu.module.danmaku.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * Asks the setting component to show or hide the danmaku.
 */
public class SetDanmakuVisibleEvent extends BaseMarker {
    boolean visible;

    public SetDanmakuVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
