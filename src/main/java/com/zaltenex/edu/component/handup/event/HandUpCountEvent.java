/*
 * Event object carrying a single hand-up count, fixed at construction and read through getCount.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class HandUpCountEvent extends BaseMarker {

    private int count;

    public HandUpCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
