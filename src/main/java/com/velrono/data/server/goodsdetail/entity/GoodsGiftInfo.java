/*
 * Serializable gift attached to a goods item: an integer gift type, a name and a picture URL. All
 * three sit behind unchecked getters and setters, and GoodsPinTuanChildGoods keeps a list of
 * these.
 */
package com.velrono.data.server.goodsdetail.entity;

import java.io.Serializable;

public class GoodsGiftInfo implements Serializable {
    private int giftType;
    private String name;
    private String showPicUrl;

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowPicUrl() {
        return showPicUrl;
    }

    public void setShowPicUrl(String showPicUrl) {
        this.showPicUrl = showPicUrl;
    }
}
