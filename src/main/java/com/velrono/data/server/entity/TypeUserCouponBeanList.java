/*
 * A list of user coupons with a separate total count.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;
import java.util.List;

public class TypeUserCouponBeanList implements Serializable {
    public List<UserCouponBean> couponInsts;
    public int total;
}
