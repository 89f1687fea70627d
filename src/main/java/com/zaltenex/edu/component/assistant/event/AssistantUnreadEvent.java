/*
 * Names, by user id, the assistant whose messages were read; AssistantComponent handles it on the
 * main thread to deactivate that member.
 */
package com.zaltenex.edu.component.assistant.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 助理消息已读
 */
public class AssistantUnreadEvent extends BaseMarker {
    private long userId;

    public AssistantUnreadEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
