/*
 * Gift row item that wraps one gift entry. Its view type is resolved through the goods-info layout
 * mapper's gift layout id for this instance.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.goodsdetail.entity.GoodsGiftInfo;
import com.zaltenex.newclass.mall.goodsdetail.layout.GoodsInfoLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsGiftInfoModel implements Visitable {
    public GoodsGiftInfo giftInfo;

    @Override
    public int type() {
        return GoodsInfoLayoutMapper.getInstance().getGiftInfoLayoutId(this);
    }
}
