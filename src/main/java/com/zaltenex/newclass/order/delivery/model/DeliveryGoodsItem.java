/*
 * Row model for one goods line of a delivery, holding the delivery, an optional per-goods entity,
 * two display flags and a click listener. getGoodsName resolves which of the two entities supplies
 * the shown name. As with the other delivery rows, the view type comes from the
 * DeliveryLayoutProvider singleton.
 */
package com.zaltenex.newclass.order.delivery.model;

import android.view.View;

import com.velrono.data.server.entity.BaseUserBuyDelivery;
import com.velrono.data.server.entity.UserBuyDelivery;
import com.zaltenex.newclass.order.delivery.DeliveryLayoutProvider;
import com.lorlanex.android.platform.model.Visitable;

/**
 * One goods row of a delivery. baseUserBuyDelivery is the goods when the delivery number is
 * shared by several goods; without it the row shows the delivery's own goods name.
 */
public class DeliveryGoodsItem implements Visitable {

    private BaseUserBuyDelivery baseUserBuyDelivery;
    private UserBuyDelivery userBuyDelivery;
    private boolean forbiddenCheck;
    private boolean firstItem;
    private View.OnClickListener onClickListener;

    public BaseUserBuyDelivery getBaseUserBuyDelivery() {
        return baseUserBuyDelivery;
    }

    public void setBaseUserBuyDelivery(BaseUserBuyDelivery baseUserBuyDelivery) {
        this.baseUserBuyDelivery = baseUserBuyDelivery;
    }

    public UserBuyDelivery getUserBuyDelivery() {
        return userBuyDelivery;
    }

    public void setUserBuyDelivery(UserBuyDelivery userBuyDelivery) {
        this.userBuyDelivery = userBuyDelivery;
    }

    public boolean isForbiddenCheck() {
        return forbiddenCheck;
    }

    public void setForbiddenCheck(boolean forbiddenCheck) {
        this.forbiddenCheck = forbiddenCheck;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** The goods name shown in the row. */
    public String getGoodsName() {
        // The per-goods entity wins over the delivery. For example, with both set, the name comes
        // from baseUserBuyDelivery.getObjName().
        if (baseUserBuyDelivery != null) {
            return baseUserBuyDelivery.getObjName();
        }
        // With no per-goods entity, the name falls back to the delivery's getDealobjName(). With
        // neither entity set, the result is null, so the view binding must accept a missing name.
        return userBuyDelivery != null ? userBuyDelivery.getDealobjName() : null;
    }

    @Override
    public int type() {
        // The goods layout is chosen per item by the provider from this instance.
        return DeliveryLayoutProvider.getInstance().getLayoutForGoods(this);
    }
}
