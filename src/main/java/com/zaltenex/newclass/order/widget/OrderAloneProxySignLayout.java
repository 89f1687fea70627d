/*
 * A package layout whose rows are single-goods sign-up views. It creates a new
 * OrderAloneProxySignView for each goods item and uses the bind hook to pass each row its position
 * and whether to draw the divider under it.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.data.server.entity.CartGroupInfo;

/**
 * 单个商品绑定身份的布局
 *
 */
public class OrderAloneProxySignLayout extends BasePackageLayout {
    public OrderAloneProxySignLayout(Context context) {
        this(context, null);
    }

    public OrderAloneProxySignLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OrderAloneProxySignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected OrderAloneProxySignView getBaseProxySignDealLayout() {
        // Returns a new instance on every call, as addGoodsViews requires.
        return new OrderAloneProxySignView(getContext());
    }

    /*需要额外处理报名项布局下面的分割线,如果只有一个课程,是没有分割线的,多课程中,除了最后一个,其他的都有分割线*/
    @Override
    protected void onBindGoodsView(int i, int size, CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean, BaseProxySignDealView view) {
        // Worked example: with size 3 the line shows for i = 0 and 1 and is hidden for i = 2; with
        // size 1 it is hidden.
        boolean isVisible = !(size == 1 || i == size - 1);
        if (view instanceof OrderAloneProxySignView) {
            ((OrderAloneProxySignView) view).bindGoods(i, goodsBean, isVisible);
        }

    }
}
