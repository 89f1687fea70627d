/*
 * Row model for one courier node on a delivery timeline. It carries the node plus three position
 * flags: first, last and same state as the previous node. These let whatever binds the row draw
 * the timeline ends and group repeated states.
 */
package com.zaltenex.newclass.order.delivery.model;

import com.velrono.data.server.entity.BuyOrderDeliveryNo100;
import com.zaltenex.newclass.order.delivery.DeliveryLayoutProvider;
import com.lorlanex.android.platform.model.Visitable;

/**
 * One courier node on the delivery timeline.
 */
public class LogisticsNodeItem implements Visitable {

    private BuyOrderDeliveryNo100 node;
    private boolean first;
    private boolean last;
    private boolean sameStateAsPrevious;

    public BuyOrderDeliveryNo100 getNode() {
        return node;
    }

    public void setNode(BuyOrderDeliveryNo100 node) {
        this.node = node;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public boolean isSameStateAsPrevious() {
        return sameStateAsPrevious;
    }

    public void setSameStateAsPrevious(boolean sameStateAsPrevious) {
        this.sameStateAsPrevious = sameStateAsPrevious;
    }

    @Override
    public int type() {
        // Unlike the other delivery rows, this type is the provider's static detailLayoutId. It is
        // the same for every node, whatever its flags.
        return DeliveryLayoutProvider.detailLayoutId;
    }
}
