/*
 * Schedule row item that wraps one course from a goods group product list. Its view type is
 * resolved by the detail layout mapper's schedule course layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.entity.GoodsGroupProductList;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class ScheduleCourseModel implements Visitable {

    public GoodsGroupProductList.GoodsGroupProductBean course;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getScheduleCourseLayoutId(this);
    }
}
