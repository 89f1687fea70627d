/*
 * Wraps a list of goods items, exposed through one getter and no setter.
 */
package com.zaltenex.newclass.mall.goodslist;

import com.velrono.data.server.entity.GoodsGroupListBean;

import java.util.List;

public class GoodsListData {
    private List<GoodsGroupListBean> goodsList;

    public List<GoodsGroupListBean> getGoodsList() {
        return goodsList;
    }
}
