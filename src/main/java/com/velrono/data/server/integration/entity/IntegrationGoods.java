package com.velrono.data.server.integration.entity;

import java.io.Serializable;

public class IntegrationGoods implements Serializable {
    public String coupon;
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
}
