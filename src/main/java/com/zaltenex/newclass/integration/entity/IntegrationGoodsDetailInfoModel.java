package com.zaltenex.newclass.integration.entity;

import com.velrono.data.server.integration.entity.IntegrationCourseDetailBean;
import com.zaltenex.newclass.mall.goodsdetail.entity.BaseGoodsDetailInfoModel;

/**
 * A points-exchange course's detail page: the exchange detail plus the goods sections (schedule,
 * comments, services, gifts, coupons, recommendations) shared with the goods detail page.
 */
public class IntegrationGoodsDetailInfoModel extends BaseGoodsDetailInfoModel {
    public IntegrationCourseDetailBean integrationGoodsDetail; // 积分兑换课程详情
}
