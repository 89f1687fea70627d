/*
 * Represents one selectable specification of a goods group in a flow list, carrying prices,
 * category, area ids, services and gifts. isEnable overrides the base list item and makes the
 * entry selectable only when it is not already bought and is still in effect.
 */
package com.velrono.data.server.entity;

import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsGroupMultiSpecificationBean extends FlowListItemBean implements Serializable {
    public int id;
    public String name;
    public String alias;
    public float price;
    @SerializedName("sale_price")
    public float salePrice;
    @SerializedName("bought_status")
    public int boughtStatus; // 1: 已购买
    @SerializedName("category_id")
    public int categoryId; // 当前商品类型：1：专业类  2：名师  4：辅导  5：支持
    @SerializedName("area_id")
    public List<Integer> areaIds;
    @SerializedName("service")
    public List<GoodsServiceInfo> serviceList;
    @SerializedName("giftList")
    public List<GoodsGiftInfo> giftList;
    @SerializedName("is_pre_study")
    public int isPreStudy;
    @SerializedName("first_category")
    public int firstCategory; // 所属一级分类 1：专业类 2：其他类
    @SerializedName("second_category")
    public int secondCategory; // 所属二级分类 2：目标类 3：高效类 5：四川专项班
    @SerializedName("start_time")
    public long startTime; // 开始时间
    @SerializedName("end_time")
    public long endTime; // 结束时间
    @SerializedName("activity_start_time")
    public long activityStartTime; // 活动商品开始时间
    @SerializedName("activity_end_time")
    public long activityEndTime; // 活动商品结束时间

    /**
     * An endTime of 0 means open-ended; otherwise the spec stays in effect until the current time
     * reaches endTime.
     */
    public boolean isGoodsEffect() {
        return endTime == 0 || endTime > System.currentTimeMillis();
    }

    /**
     * Only boughtStatus 1 counts as bought; any other value leaves the spec available.
     */
    public boolean isHaveAlreadyBought() {
        return boughtStatus == 1;
    }

    @Override
    public boolean isEnable() {
        return !isHaveAlreadyBought() && isGoodsEffect();
    }
}
