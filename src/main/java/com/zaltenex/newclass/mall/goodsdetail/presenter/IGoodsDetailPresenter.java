/*
 * Actions a goods detail screen can request: refreshing or loading group detail by goods id,
 * adding a sku to the cart with or without price and activity fields, and creating a free order.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

/**
 * ClassName IGoodsDetailPresenter
 *
 */

public interface IGoodsDetailPresenter {

    void refreshGoodsDetail(int goodsId);
    void getGoodGroupDetail(int goodsId);
    void addToCart(String goodsId, String skuId, int type, int originalPrice, long activityGoodsId);
    void addToCart(String goodsId, String skuId);
    void createFreeOrder(String goodsId, int position);
}
