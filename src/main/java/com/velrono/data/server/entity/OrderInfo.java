/*
 * Result of placing an order: the order itself, a left balance amount, and flags read through
 * accessors. It also carries a list of product type codes that the two contains methods scan.
 */
package com.velrono.data.server.entity;

import java.util.List;

public class OrderInfo {
    public OrderInfoBean orderInfo;
    public double leftBalPayed;
    private List<Integer> proTypeList;
    private int isManyPay; // 是否支持智能组单 0-否，1-是
    private int pintuanId; // 拼团id

    /**
     * True only when the flag is exactly 1; any other value reads as false.
     */
    public boolean isManyPay() {
        return isManyPay == 1;
    }

    public int getPintuanId() {
        return pintuanId;
    }

    /**
     * 检查购买的商品是否包含题库
     *
     * @return 如果包含则返回true, 否则返回false
     */
    public boolean containsTikuProduct() {
        // A null or empty list means no match.
        if (proTypeList == null || proTypeList.isEmpty()) return false;
        for (Integer id : proTypeList) {
            // Returns on the first entry equal to 8.
            if (id == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查购买的商品是否包含类型为0或3的学习商品
     *
     * @return 如果包含则返回true, 否则返回false
     */
    public boolean containsStudyProduct() {
        if (proTypeList == null || proTypeList.isEmpty()) return false;
        for (Integer id : proTypeList) {
            // Either code 0 or code 3 counts, so the list [5, 3] returns true.
            if (id == 0 || id == 3) {
                return true;
            }
        }
        return false;
    }

    public static class OrderInfoBean {
        public long id;
        public String appId;
        public String name;
        public int state;
        public double money;
        public double payed;
        private int discountLimitSC; // 1 不能使用学习卡
        public double noPayed;

        /**
         * Counts as paid when state is 200 or above, or when payed exactly equals money. For
         * example, state 100 with money and payed both 50.0 counts as paid.
         */
        public boolean isOrderPaySuccessful() {
            return state >= 200 || payed == money;
        }

        /**
         * 订单是否被列入黑名单，黑名单里的订单不能使用学习卡做减免支付
         * @return true 可以使用学习卡
         */
        public boolean canUseStudyCardPay() {
            // Only 0 allows study card payment; 1 or any other value blocks it.
            return discountLimitSC == 0;
        }
    }
}
