/*
 * Callbacks that the schedule presenter drives. Success may carry a null list when the response
 * has no data, and failure is called with a null message.
 */
package com.zaltenex.newclass.mall.goodsdetail.presenter;

import com.velrono.data.server.goodsdetail.entity.GoodsSchedules;
import com.zaltenex.newclass.discover.base.IBassDataUI;

import java.util.List;

/**
 * ClassName IGoodsAllScheduleView
 * 商品课表课程接口
 *
 */

public interface IGoodsAllScheduleView extends IBassDataUI {

    void onGetScheduleSuccess(List<GoodsSchedules> scheduleInfo);

    void onGetScheduleFailed(String msg);
}
