/*
 * Response returned by IKjApi.getAllScheduleSortByGoods; its public data field holds a list of
 * GoodsSchedules.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.goodsdetail.entity.GoodsSchedules;
import java.util.List;

public class GoodsAllScheduleRes extends BaseRes {
    public List<GoodsSchedules> data;
}
