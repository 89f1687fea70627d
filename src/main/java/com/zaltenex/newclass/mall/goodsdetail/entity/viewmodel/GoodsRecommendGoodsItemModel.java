/*
 * Recommended-goods list item that wraps one goods group entry. Its view type is resolved by the
 * detail layout mapper's recommend item layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsRecommendGoodsItemModel implements Visitable {
    public GoodsGroupListBean mGoodsInfo;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getRecommendItemLayoutId(this);
    }
}
