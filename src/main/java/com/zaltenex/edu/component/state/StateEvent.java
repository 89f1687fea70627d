/*
 * Event object carrying one int state, set at construction and read through getState.
 */
package com.zaltenex.edu.component.state;

import com.zaltenex.edu.base.event.BaseMarker;

public class StateEvent extends BaseMarker {

    private int state;

    public StateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
