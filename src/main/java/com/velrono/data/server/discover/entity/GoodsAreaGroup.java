/*
 * Adds to a goods area the list of goods inside it. The list starts empty and grows through the
 * two add methods or through edits to the list the getter returns.
 */
package com.velrono.data.server.discover.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据区域分组
 */
public class GoodsAreaGroup extends GoodsArea {
    private List<GoodsInfo> containGoodsList = new ArrayList<>();

    public List<GoodsInfo> getContainGoodsList() {
        return containGoodsList;
    }

    public void addContainGoods(List<GoodsInfo> goodsList) {
        containGoodsList.addAll(goodsList);
    }

    public void addContainGoods(GoodsInfo goodsInfo) {
        containGoodsList.add(goodsInfo);
    }
}
