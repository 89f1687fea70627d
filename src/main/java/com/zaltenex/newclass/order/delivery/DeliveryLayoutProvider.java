/*
 * Maps delivery list item types to layout resource ids through a lazily created singleton; each
 * lookup returns a fixed static id and ignores the item passed in.
 */
package com.zaltenex.newclass.order.delivery;

import com.zaltenex.newclass.order.R;
import com.zaltenex.newclass.order.delivery.model.DeliveryCategoryItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryGoodsItem;
import com.zaltenex.newclass.order.delivery.model.DeliveryStatusItem;

/**
 * 用于物流中心信息布局提供者
 * 通过单例类进行获取
 */
public class DeliveryLayoutProvider {

    /**
     * The JVM creates the instance when getInstance first touches this holder class, so creation
     * is lazy and runs only once.
     */
    private static class SingletonHolder {
        private static DeliveryLayoutProvider instance = new DeliveryLayoutProvider();
    }

    /**
     * These ids are public, static and not final, so assigning one changes what every later lookup
     * returns; no lookup method here returns detailLayoutId.
     */
    public static int categoryLayoutId = R.layout.order_delivery_info_item_category;
    public static int goodsLayoutId = R.layout.order_delivery_info_item_goods;
    public static int statusLayoutId = R.layout.order_delivery_item_status;
    public static int detailLayoutId = R.layout.order_delivery_detail_item;

    public static DeliveryLayoutProvider getInstance() {
        return SingletonHolder.instance;
    }

    public int getLayoutForCategory(DeliveryCategoryItem item) {
        return categoryLayoutId;
    }

    public int getLayoutForGoods(DeliveryGoodsItem item) {
        return goodsLayoutId;
    }

    public int getLayoutForStatus(DeliveryStatusItem item) {
        return statusLayoutId;
    }
}
