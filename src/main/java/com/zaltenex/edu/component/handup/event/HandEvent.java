/*
 * Marker event with no payload, so its type alone carries the meaning.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class HandEvent extends BaseMarker {

    public HandEvent() {

    }
}
