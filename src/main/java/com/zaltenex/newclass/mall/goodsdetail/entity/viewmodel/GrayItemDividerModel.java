/*
 * Item with no data that only marks a divider slot. Its view type is the detail layout mapper's
 * divider layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GrayItemDividerModel implements Visitable {

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getDividerLayoutId(this);
    }
}
