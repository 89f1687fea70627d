/*
 * Goods group detail extended with coupon and comment lists. Each coupon formats its own value
 * from its rule condition, either as a discount rate or as a fixed reduction.
 */
package com.velrono.data.server.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SpecialGoodsDetailBean extends GoodsGroupDetailBean {
    public List<SpecialCouponBean> couponList;
    public List<SpecialCommentBean> commentList;

    public static class SpecialCommentBean {

        @SerializedName("user_name")
        public String userName;
        public String faceUrl;
        public int star;
        public String content;
        @SerializedName("create_date")
        public long createDate;
        public int status;
        public long uid;
    }

    public static class SpecialCouponBean {
        public static final int TYPE_DISCOUNT = 0;// 折扣 0-7
        public static final int TYPE_REDUCE = 1;// 减免

        public int id;
        public String description;
        public String name;
        public int status;
        @SerializedName("activityContent_id")
        public int activityContentId;
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("end_time")
        public long endTime;
        public int effective;
        public int type;// 折扣 0 减免 1
        public SpecialCouponRuleCondition couponRuleCondition;

        /**
         * Returns null when the rule condition is missing or the type is neither constant.
         */
        public String getCouponRealValue() {
            if (couponRuleCondition == null) {
                return null;
            }

            switch (type) {
                case TYPE_DISCOUNT:
                    // A discount value is a fraction. It is multiplied by 10, rounded to one
                    // decimal using US symbols so the separator is always a dot, and stripped of
                    // trailing zeros. For example, 0.85 gives 8.5 and 0.8 gives 8, each followed
                    // by the discount suffix.
                    DecimalFormat df = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    BigDecimal openNum = new BigDecimal(df.format(10 * couponRuleCondition.value));
                    return openNum.stripTrailingZeros().toPlainString() + "折";
                case TYPE_REDUCE:
                    // A reduction is shown as a currency-sign amount with the fraction cut off, so
                    // 20.9 gives 20.
                    return "¥" + (int) (couponRuleCondition.value);
                default:
                    return null;
            }
        }
    }

    public static class SpecialCouponRuleCondition {

        @SerializedName("compare_type")
        public int compareType;// 比较操作符，0无，1大于，2小于，3大于等于，4小于等于，5等于'
        @SerializedName("cond_id")
        public int condId;// 条件id：0无，1交易金额
        @SerializedName("cond_value1")
        public String condValue1;//条件值一
        @SerializedName("cond_value2")
        public String condValue2;//条件值二
        /**
         * Holds the coupon's discount fraction or reduction amount, which getCouponRealValue reads
         * according to the coupon type.
         */
        public float value;
        public int status;
        public int id;
        public long modifyTime;
    }
}
