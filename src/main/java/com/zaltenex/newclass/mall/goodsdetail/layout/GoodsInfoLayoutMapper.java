package com.zaltenex.newclass.mall.goodsdetail.layout;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsCouponInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsGiftInfoModel;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GoodsServiceInfoModel;

/**
 * Layouts of the service, gift and coupon rows of the goods detail bottom sheets. The ids
 * returned here are the values GoodsRelatedBottomListDialog switches on to create holders.
 */
public class GoodsInfoLayoutMapper {
    private static GoodsInfoLayoutMapper instance;

    public static GoodsInfoLayoutMapper getInstance() {
        if (null == instance) {
            instance = new GoodsInfoLayoutMapper();
        }
        return instance;
    }

    public int getServiceInfoLayoutId(GoodsServiceInfoModel model) {
        return R.layout.goods_detail_service_info_item;
    }

    public int getGiftInfoLayoutId(GoodsGiftInfoModel model) {
        return R.layout.goods_detail_gift_info_item;
    }

    public int getCouponInfoLayoutId(GoodsCouponInfoModel model) {
        return R.layout.goods_detail_coupon_info_item;
    }
}
