/*
 * Section title item that carries only its title text. Its view type is the detail layout mapper's
 * title layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class ItemTitleModel implements Visitable {
    public String titleStr;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getTitleLayoutId(this);
    }
}
