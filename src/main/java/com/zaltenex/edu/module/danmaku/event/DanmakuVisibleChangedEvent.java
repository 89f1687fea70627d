package com.zaltenex.edu.module.danmaku.event;

/**
 * Posted by the setting component when the danmaku setting has changed; the danmaku presenter
 * receives it as the enable flag it applies.
 */
public class DanmakuVisibleChangedEvent extends DanmakuEnableEvent {
    public DanmakuVisibleChangedEvent(boolean visible) {
        super(visible);
    }
}
