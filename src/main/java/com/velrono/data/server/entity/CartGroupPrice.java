/*
 * Bundles a cart group's freight info and prices bean with two int counters, realNun and
 * useBalance.
 */
package com.velrono.data.server.entity;

import java.io.Serializable;

public class CartGroupPrice implements Serializable {
    public CartGroupInfo.FreightInfoBean freightInfo;
    public CartGroupInfo.CartInfoBean.PricesBean mPricesBean;
    public int realNun;
    public int useBalance;
}
