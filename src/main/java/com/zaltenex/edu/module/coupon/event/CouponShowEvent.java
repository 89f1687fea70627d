package com.zaltenex.edu.module.coupon.event;

import com.zaltenex.edu.base.event.BaseMarker;

/**
 * 用于显示优惠券对话框
 */
public class CouponShowEvent extends BaseMarker {
}
