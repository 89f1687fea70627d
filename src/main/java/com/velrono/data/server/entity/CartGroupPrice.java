package com.velrono.data.server.entity;

import java.io.Serializable;

public class CartGroupPrice implements Serializable {
    public String freightInfo;
    public String mPricesBean;
    public int realNun;
    public int useBalance;
}
