/*
 * Marker event that carries a PayResult2 instance, supplied at construction and kept in a private
 * field.
 */
package com.zaltenex.edu.module.goods.state;

import com.zaltenex.edu.base.event.BaseMarker;
import com.zaltenex.edu.component.pay.model.PayResult2;

/**
 * 标记：更新
 */
public class GoodsComponentState extends BaseMarker {
    private PayResult2 component;

    public GoodsComponentState(PayResult2 component) {
        this.component = component;
    }


}
