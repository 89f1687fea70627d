/*
 * Serializable course detail holding an int credit, exchange count, limit, a goods id and its
 * GoodsGroupDetailBean.
 */
package com.velrono.data.server.integration.entity;

import com.velrono.data.server.entity.GoodsGroupDetailBean;
import java.io.Serializable;

public class IntegrationCourseDetailBean implements Serializable {
    public int credit;
    public int exchangeCount;
    public GoodsGroupDetailBean goodsGroup;
    public long goodsId;
    public int limit;
}
