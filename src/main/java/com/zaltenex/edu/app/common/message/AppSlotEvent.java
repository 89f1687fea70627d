/*
 * Event pairing an AppType slot with a boolean flag; both values are set in the constructor and
 * are only read afterwards.
 */
package com.zaltenex.edu.app.common.message;

import com.zaltenex.edu.app.AppType;

public class AppSlotEvent {
    private AppType slot;
    private boolean flag;

    public AppSlotEvent(AppType slot, boolean flag) {
        this.slot = slot;
        this.flag = flag;
    }

    public AppType getSlot() {
        return slot;
    }

    public boolean isFlag() {
        return flag;
    }
}
