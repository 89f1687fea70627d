package com.velrono.data.server.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * Texts shared by the coupon kinds. Type 0 is a discount coupon ("8.5折"); every other type takes
 * money off the price ("¥20"). The value is the coupon's own "couponValue" field.
 */
public class BaseCoupon implements Serializable {

    public String getTypeString(int couponType) {
        return couponType == 0 ? "折扣券" : "优惠券";
    }

    public String getOfferDesc(int couponType) {
        String value = plain(couponValue());
        return couponType == 0 ? value + "折" : "¥" + value;
    }

    /** The couponValue field that the subclass declares (0 when it declares none). */
    private double couponValue() {
        for (Class<?> c = getClass(); c != null && c != BaseCoupon.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("couponValue");
                f.setAccessible(true);
                return ((Number) f.get(this)).doubleValue();
            } catch (NoSuchFieldException e) {
                // look in the next superclass
            } catch (IllegalAccessException | ClassCastException e) {
                return 0;
            }
        }
        return 0;
    }

    private static String plain(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }
}
