/*
 * Package goods list for an order. It fills in the two hooks its base class declares: it creates
 * an OrderPackageView for each goods item and binds it with its index, whether it is first, and
 * whether it draws a bottom divider.
 */
package com.zaltenex.newclass.order.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.data.server.entity.CartGroupInfo;

/**
 * 订单套餐商品列表 layout
 */
public class OrderPackageLayout extends BasePackageLayout {

    public OrderPackageLayout(Context context) {
        this(context, null);
    }

    public OrderPackageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderPackageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseProxySignDealView getBaseProxySignDealLayout() {
        return new OrderPackageView(getContext());
    }

    @Override
    protected void onBindGoodsView(int index, int dataSize, CartGroupInfo.CartInfoBean.CartListBean.GoodsBean goodsBean, BaseProxySignDealView proxySignItemButPopLayout) {
        // There is no bottom line for a single item or for the last item. With three items,
        // indexes 0 and 1 get a line and index 2 does not.
        boolean showBottom = dataSize == 1 || index == dataSize - 1 ? false : true;
        if (proxySignItemButPopLayout instanceof OrderPackageView) {
            OrderPackageView proxySignItemLayout = (OrderPackageView) proxySignItemButPopLayout;
            // 套餐中的第一个商品
            if (index == 0) {
                proxySignItemLayout.bind(index, goodsBean, true, showBottom);
            } else {
                proxySignItemLayout.bind(index, goodsBean, false, showBottom);
            }
        }
    }
}
