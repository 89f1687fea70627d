/*
 * Event carrying a fixed int value plus a public flag that starts false and can be changed by any
 * code holding the event.
 */
package com.zaltenex.edu.app.common.message;

import com.zaltenex.edu.base.event.BaseMarker;

public class IntValueEvent extends BaseMarker {
    private int value;
    public boolean flag = false;

    public IntValueEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
