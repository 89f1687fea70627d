/*
 * List item that wraps one evaluation in the comment section. isShowBottomPadding starts true, so
 * the bottom margin shows unless it is set to false. The view type comes from the detail layout
 * mapper.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.entity.EvaluateBean;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsCommentModel implements Visitable {
    public EvaluateBean evaluateBean;
    public boolean isShowBottomPadding = true; // 是否展示下边距

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getCommentLayoutId(this);
    }
}
