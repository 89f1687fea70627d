/*
 * Event that wraps one MicState value, stored as given and returned unchanged by getMic.
 */
package com.zaltenex.edu.module.miccontrol.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.mic.model.MicState;

public class MicEvent extends BaseMarker {
    private MicState mic;

    public MicEvent(MicState mic) {
        this.mic = mic;
    }

    public MicState getMic() {
        return mic;
    }
}
