/*
 * Introduction item that carries the detail HTML string. Its view type is the detail layout
 * mapper's introduce layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsIntroduceModel implements Visitable {
    public String detailHtmlData; // 详情html信息

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getIntroduceLayoutId(this);
    }
}
