/*
 * Event marker that carries one visibility flag, fixed at construction and read back through
 * getVisible.
 */
package com.zaltenex.edu.module.coupon.event;

import com.zaltenex.edu.base.event.BaseMarker;

public class CouponVisibilityEvent extends BaseMarker {
    boolean visible;
    public CouponVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
