/*
 * Event carrying one ComponentStatus set at construction; StatusComponent stores it on receipt.
 */
package com.zaltenex.edu.component.status.event;

import com.zaltenex.edu.component.status.model.ComponentStatus;

public class StatusEvent {
    private ComponentStatus status;

    public StatusEvent(ComponentStatus status) {
        this.status = status;
    }

    public ComponentStatus getStatus() {
        return status;
    }


}
