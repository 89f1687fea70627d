package com.zaltenex.edu.module.interact.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.quality.model.QualityChangeState;
import com.zaltenex.edu.component.quality.model.QualityLevel;

/**
 * Event built with a QualityLevel and a QualityChangeState. Both are stored at construction, and
 * getComponent returns the QualityLevel.
 */
public class InteractComponentPairEvent extends BaseMarker {
    private QualityLevel component;
    private QualityChangeState pairComponent;

    public InteractComponentPairEvent(QualityLevel component, QualityChangeState pairComponent) {
        this.component = component;
        this.pairComponent = pairComponent;
    }

    public QualityLevel getComponent() {
        return component;
    }
}
