/*
 * Event object carrying a single hand-down count, fixed at construction and read through getCount.
 */
package com.zaltenex.edu.component.handup.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class HandDownCountEvent extends BaseMarker {

    private int count;

    public HandDownCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
