package com.zaltenex.edu.module.interact.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.quality.model.QualityLevel;

/**
 * Event that wraps one QualityLevel, fixed at construction and returned by getComponent.
 */
public class InteractComponentEvent extends BaseMarker {
    private QualityLevel component;

    public InteractComponentEvent(QualityLevel component) {
        this.component = component;
    }

    public QualityLevel getComponent() {
        return component;
    }
}
