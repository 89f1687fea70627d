/*
 * Holds one coupon of a user as serializable data. The public fields carry the validity times,
 * code, id, type, state and a use remark. The private fields are read and written through
 * accessors. Two accessors derive a value instead of returning a field: hasCondition and isTake.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class UserCouponBean implements Serializable {
    public long beginTime;
    public String code;
    public int couponId;
    public int couponType;
    public long endTime;
    public int state;
    public String useRemark;
    private Object couponConditionTips;
    private String couponRuleCondition;
    private String offerDesc;
    private boolean take;
    private String typeString;
    private String useCondition;

    public Object getCouponConditionTips() {
        return couponConditionTips;
    }

    public void setCouponConditionTips(Object couponConditionTips) {
        this.couponConditionTips = couponConditionTips;
    }

    public String getCouponRuleCondition() {
        return couponRuleCondition;
    }

    public void setCouponRuleCondition(String couponRuleCondition) {
        this.couponRuleCondition = couponRuleCondition;
    }

    /**
     * True whenever a rule-condition string is set, even an empty one; only null counts as no
     * condition.
     */
    public boolean hasCondition() {
        return couponRuleCondition != null;
    }

    public String getOfferDesc() {
        return offerDesc;
    }

    public void setOfferDesc(String offerDesc) {
        this.offerDesc = offerDesc;
    }

    /**
     * Reports taken when either the take flag is set or state equals 1, so setTake(false) cannot
     * clear it while state is 1.
     */
    public boolean isTake() {
        return take || state == 1;
    }

    public void setTake(boolean take) {
        this.take = take;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }
}
