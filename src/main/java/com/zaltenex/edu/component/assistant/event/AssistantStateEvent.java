/*
 * Carries the assistant ServiceStatus that AssistantComponent posts whenever a connection, joined,
 * speaker or mic flag changes.
 */
package com.zaltenex.edu.component.assistant.event;

import com.zaltenex.edu.module.consultation.model.ServiceStatus;

/**
 * 助理状态改变事件
 */
public class AssistantStateEvent {
    private ServiceStatus state;

    public AssistantStateEvent(ServiceStatus state) {
        this.state = state;
    }

    public ServiceStatus getState() {
        return state;
    }
}
