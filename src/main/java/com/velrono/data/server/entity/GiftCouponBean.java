/*
 * Describes one gift entry from a coupon payload, whose type field chooses between a coupon, an
 * activity or credit, and which may carry a nested couponList of further entries.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GiftCouponBean extends BaseCoupon implements Serializable {
    public int id;
    public int type;//2=>优惠券 activityContent_id=>优惠活动id credit=>积分
    @SerializedName("coupon_id")
    public int couponId;
    @SerializedName("coupon_type")
    public int couponType;
    @SerializedName("coupon_value")
    public double couponValue;
    @SerializedName("coupon_description")
    public String description;
    @SerializedName("activityContent_id")
    public int activityContentId;
    @SerializedName("coupon_list")
    public List<GiftCouponBean> couponList;//多张优惠券的
    public int credit;//积分

    /**
     * Both helpers pass couponType, not type, to the inherited overloads, so they describe the
     * coupon kind whatever gift type this entry is.
     */
    public String getTypeString() {
        return getTypeString(couponType);
    }

    public String getOfferDesc() {
        return getOfferDesc(couponType);
    }
}
