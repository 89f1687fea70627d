/*
 * Coupon response whose one data object splits the user's coupons into an available and an
 * unavailable list, both of UserCouponBean.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.UserCouponBean;
import java.io.Serializable;
import java.util.List;

public class AvailableCouponListRes extends BaseRes {
    public AvailableCouponListData data;

    public static class AvailableCouponListData implements Serializable {
        public List<UserCouponBean> availableCouponList;
        public List<UserCouponBean> unavailableCouponList;
    }
}
