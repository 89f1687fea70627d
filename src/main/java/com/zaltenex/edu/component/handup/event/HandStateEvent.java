/*
 * Event object that stores one HandState value given to its constructor, in a private field.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.handup.model.HandState;

public class HandStateEvent extends BaseMarker {
    private HandState state;

    public HandStateEvent(HandState state) {
        this.state = state;
    }
}
