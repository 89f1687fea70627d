/*
 * Serializable PinTuan offer holding an id and its list of GoodsPinTuanChildGoods items; the
 * getter hands out the stored list itself, not a copy.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsPinTuanInfo implements Serializable {
    private List<GoodsPinTuanChildGoods> goods;
    private int id;

    public List<GoodsPinTuanChildGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsPinTuanChildGoods> goods) {
        this.goods = goods;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
