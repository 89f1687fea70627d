/*
 * Marker event carrying one visibility flag, which is fixed at construction and read back through
 * getVisible.
 */
package com.zaltenex.edu.module.goods.state;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 标记：货品可见
 */
public class GoodsVisibilityState extends BaseMarker {
    boolean visible;

    public GoodsVisibilityState(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
