/*
 * Returns the divider row layout id; the model is not read, so every divider shares one layout.
 */
package com.zaltenex.newclass.mall.goodsdetail.typefactory;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel.GrayItemDividerModel;

public class DividerLayoutMapper {
    public int getDividerLayoutId(GrayItemDividerModel model) {
        return R.layout.goods_detail_item_divider;
    }
}
