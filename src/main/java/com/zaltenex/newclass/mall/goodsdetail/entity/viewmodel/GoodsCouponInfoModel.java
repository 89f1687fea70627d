/*
 * Coupon row item that holds one user coupon and a click listener. Its view type is resolved
 * through the goods-info layout mapper, not the detail layout mapper.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import android.view.View;

import com.velrono.data.server.entity.UserCouponBean;
import com.zaltenex.newclass.mall.goodsdetail.layout.GoodsInfoLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsCouponInfoModel implements Visitable {
    public UserCouponBean couponInfo;
    public View.OnClickListener itemClickListener;

    @Override
    public int type() {
        return GoodsInfoLayoutMapper.getInstance().getCouponInfoLayoutId(this);
    }
}
