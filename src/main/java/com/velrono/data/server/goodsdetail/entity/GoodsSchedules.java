/*
 * Serializable pair of a GoodsGroupProductList list and a showAlias string, each behind a plain
 * getter and setter; the list getter returns the stored list, so callers share it.
 */
package com.velrono.data.server.goodsdetail.entity;

import com.velrono.data.server.entity.GoodsGroupProductList;
import java.io.Serializable;
import java.util.List;

public class GoodsSchedules implements Serializable {
    private List<GoodsGroupProductList> scheduleInfo;
    private String showAlias;

    public List<GoodsGroupProductList> getScheduleInfo() {
        return scheduleInfo;
    }

    public void setScheduleInfo(List<GoodsGroupProductList> scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public String getShowAlias() {
        return showAlias;
    }

    public void setShowAlias(String showAlias) {
        this.showAlias = showAlias;
    }
}
