/*
 * Callbacks a goods detail view implements. They cover the loaded detail model or a failure, two
 * add-to-cart success forms (one with original price and activity goods id, one with a single
 * string), an add-to-cart failure with its throwable, and the free-order result, whose failure
 * receives the server response.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.velrono.data.server.response.FreeGoodsOrderBeanRes;
import com.zaltenex.newclass.discover.base.IBassDataUI;
import com.zaltenex.newclass.mall.goodsdetail.entity.GoodsDetailInfoModel;

/**
 * ClassName IGoodsDetailView
 *
 */

public interface IGoodsDetailView extends IBassDataUI {

    void onGetGoodsInfoSuccess(GoodsDetailInfoModel detail);
    void onGetGoodsInfoFailed();

    void onAddToCartSuccess(String message, int originalPrice, long activityGoodsId);
    void onAddToCartSuccess(String errorMsg);
    void onAddToCartFailure(Throwable throwable);

    void createFreeGoodsSuccess();
    void createFreeGoodsFailure(FreeGoodsOrderBeanRes freeGoodsOrderBeanRes);

}
