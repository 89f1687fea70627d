/*
 * Event that SignalComponent posts whenever the signal level changes, carrying the new level for
 * presenters to read.
 */
package com.zaltenex.edu.module.signal.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.module.signal.level.SignalLevel;

public class SignalLevelEvent extends BaseMarker {
    SignalLevel level;

    public SignalLevelEvent(SignalLevel level) {
        this.level = level;
    }

    public SignalLevel getLevel() {
        return level;
    }
}
