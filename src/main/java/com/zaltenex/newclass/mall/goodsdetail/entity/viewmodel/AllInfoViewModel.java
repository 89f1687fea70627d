/*
 * List item for a "see all" entry that carries a title and a click listener. Its view type is the
 * detail layout mapper's see-all layout id, chosen for this instance.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import android.view.View;

import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class AllInfoViewModel implements Visitable {

    public String titleStr;
    public View.OnClickListener itemClickListener;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getSeeAllInfoLayoutId(this);
    }
}
