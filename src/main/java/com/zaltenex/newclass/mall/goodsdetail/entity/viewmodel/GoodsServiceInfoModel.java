/*
 * Service row item that wraps one service entry. Its view type is resolved through the goods-info
 * layout mapper's service layout id for this instance.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.goodsdetail.entity.GoodsServiceInfo;
import com.zaltenex.newclass.mall.goodsdetail.layout.GoodsInfoLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsServiceInfoModel implements Visitable {

    public GoodsServiceInfo serviceInfo;

    @Override
    public int type() {
        return GoodsInfoLayoutMapper.getInstance().getServiceInfoLayoutId(this);
    }
}
