/*
 * Response whose data is a list of DBUserGoods database entities.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class GoodsUserBuyListRes extends BaseRes {
    public java.util.List<com.velrono.data.db.entity.DBUserGoods> data;
}
