/*
 * Row model for the head line of one delivery in a list, holding the delivery entity and a click
 * listener for the row. Its view type is not fixed: type() asks the DeliveryLayoutProvider
 * singleton to choose a layout for this item.
 */
package com.zaltenex.newclass.order.delivery.model;

import android.view.View;

import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.delivery.DeliveryLayoutProvider;
import com.lorlanex.android.platform.model.Visitable;

/**
 * Head row of one delivery in the list: courier and delivery number.
 */
public class DeliveryCategoryItem implements Visitable {

    private UserBuyDelivery userBuyDelivery;
    private View.OnClickListener onClickListener;

    public UserBuyDelivery getUserBuyDelivery() {
        return userBuyDelivery;
    }

    public void setUserBuyDelivery(UserBuyDelivery userBuyDelivery) {
        this.userBuyDelivery = userBuyDelivery;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int type() {
        // Passes the item itself so the provider can pick the category layout from the item's
        // state rather than from a constant.
        return DeliveryLayoutProvider.getInstance().getLayoutForCategory(this);
    }
}
