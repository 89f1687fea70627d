/*
 * Holds the sections a goods detail page is built from (services, gifts, coupons, course schedule,
 * comments and recommended goods) as public fields that callers fill in. The three has-methods
 * tell whether a section has entries. Each one guards a null reference before checking size.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity;

import com.velrono.data.server.entity.GoodsEvaluateListBean;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.velrono.data.server.entity.GoodsGroupProductList;
import com.velrono.data.server.entity.UserCouponBean;
import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;

import java.util.List;

public class BaseGoodsDetailInfoModel {
    public List<GoodsServiceInfo> serviceList; // 商品服务
    public List<GoodsGiftInfo> giftList; // 商品赠品
    public List<UserCouponBean> couponList; // 优惠券信息
    public List<GoodsGroupProductList> goodsScheduleList; // 商品课程安排
    public GoodsEvaluateListBean commentListBean; // 商品评论
    public List<GoodsGroupListBean> recommendGoodsList; // 推荐课程/组合

    /**
     * Returns true only when the schedule list is non-null and holds at least one entry. An empty
     * list counts the same as null.
     */
    public boolean hasSchedule(){
        return goodsScheduleList != null && goodsScheduleList
                .size() > 0;
    }
    public boolean hasComments(){
        return commentListBean != null && commentListBean.commentList
                .size() > 0;
    }
    public boolean hasRecommendGoods(){
        return recommendGoodsList != null && recommendGoodsList.size() > 0;
    }
}
