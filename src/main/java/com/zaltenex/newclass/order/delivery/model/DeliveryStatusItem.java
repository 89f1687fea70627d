package com.zaltenex.newclass.order.delivery.model;

import android.view.View;

import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.delivery.DeliveryLayoutProvider;
import com.lorlanex.android.platform.model.Visitable;

/**
 * Status row of a delivery: its status text and, in the list, its latest courier node. In
 * detail mode (the default) the row shows the courier and delivery number instead.
 */
public class DeliveryStatusItem implements Visitable {

    private UserBuyDelivery userBuyDelivery;
    private boolean detailMode = true;
    private View.OnClickListener onClickListener;

    public UserBuyDelivery getUserBuyDelivery() {
        return userBuyDelivery;
    }

    public void setUserBuyDelivery(UserBuyDelivery userBuyDelivery) {
        this.userBuyDelivery = userBuyDelivery;
    }

    public boolean isDetailMode() {
        return detailMode;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int type() {
        return DeliveryLayoutProvider.getInstance().getLayoutForStatus(this);
    }
}
