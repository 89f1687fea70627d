/*
 * Carries a single public on/off flag, fixed when the event is built.
 */
package com.zaltenex.edu.service.growth.event;

public class ToggleEvent {
    public boolean enabled;

    public ToggleEvent(boolean enabled){
        this.enabled = enabled;
    }
}
