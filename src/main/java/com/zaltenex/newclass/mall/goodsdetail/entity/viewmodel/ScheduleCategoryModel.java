/*
 * Schedule header item that holds a second-level category id and its name. Its view type comes
 * from the detail layout mapper.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class ScheduleCategoryModel implements Visitable {

    public int secondCategory;
    public String secondCategoryName;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getScheduleCategoryLayoutId(this);
    }
}
