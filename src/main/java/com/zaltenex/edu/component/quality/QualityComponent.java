/*
 * Holds the current quality level, starting at Origin, and announces changes over EventBus. A
 * level arrives either from an InteractComponentEvent, which the plain onEvent handler receives on
 * the posting thread, or from a direct setQuality call, and both paths end in setQuality.
 */
package com.zaltenex.edu.component.quality;

import com.zaltenex.edu.base.component.AbstractComponent;
import com.zaltenex.edu.base.component.ComponentType;
import com.zaltenex.edu.component.quality.model.QualityChangeState;
import com.zaltenex.edu.component.quality.model.QualityLevel;
import com.zaltenex.edu.module.interact.event.InteractComponentEvent;
import com.zaltenex.edu.module.interact.event.InteractComponentPairEvent;

import de.greenrobot.event.EventBus;

public class QualityComponent extends AbstractComponent {

    private QualityLevel quality = QualityLevel.Origin;

    @Override
    public ComponentType getType() {
        return ComponentType.Quality;
    }

    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
    }

    public void onEvent(InteractComponentEvent event) {
        setQuality(event.getComponent());
    }

    @Override
    protected void onUninit() {
        EventBus.getDefault().unregister(this);
    }

    public QualityLevel getQuality() {
        return quality;
    }

    /**
     * Posts an InteractComponentPairEvent with the changed state only when the level actually
     * differs, so setting Origin again at startup posts nothing.
     */
    public void setQuality(QualityLevel quality) {
        if (this.quality == quality) {
            return;
        }
        this.quality = quality;
        EventBus.getDefault().post(new InteractComponentPairEvent(quality, QualityChangeState.changed));
    }
}
