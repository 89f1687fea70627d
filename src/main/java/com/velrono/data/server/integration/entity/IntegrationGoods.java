package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationGoods implements Serializable {
    public Coupon coupon;
    public int credit;
    public String description;
    public int exchangeCount;
    public long id;
    public int limit;
    public String name;
    public int secondCategory;
    public int total;
    public int totalExchange;
    public int type;

    /** The coupon a coupon goods (type 2) exchanges for. */
    public static class Coupon implements Serializable {
        public CouponRuleCondition couponRuleCondition;
        public String description;
        public long end_time;
        public int type;
    }

    /** A coupon's use condition: cond_value1 is the threshold, value the discount or amount. */
    public static class CouponRuleCondition implements Serializable {
        public String cond_value1;
        public double value;
    }
}
