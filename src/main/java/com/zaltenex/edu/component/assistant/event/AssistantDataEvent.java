/*
 * Carries the assistant member list that AssistantComponent posts after members or unread counts
 * change; receivers get the component's own ImMemberList instance.
 */
package com.zaltenex.edu.component.assistant.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.module.consultation.model.ImMemberList;

/**
 * 助理数据变化事件
 */
public class AssistantDataEvent extends BaseMarker {
    private ImMemberList data;

    public AssistantDataEvent(ImMemberList data) {
        this.data = data;
    }

    public ImMemberList getData() {
        return data;
    }
}
