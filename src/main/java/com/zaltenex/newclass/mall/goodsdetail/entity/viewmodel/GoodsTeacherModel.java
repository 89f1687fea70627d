/*
 * Teacher list item that wraps one group teacher from the group detail bean. Its view type is
 * resolved by the detail layout mapper's teacher layout id.
 */
package com.zaltenex.newclass.mall.goodsdetail.entity.viewmodel;

import com.velrono.data.server.entity.GoodsGroupDetailBean;
import com.zaltenex.newclass.mall.goodsdetail.typefactory.GoodsDetailLayoutMapper;
import com.lorlanex.android.platform.model.Visitable;

public class GoodsTeacherModel implements Visitable {

    public GoodsGroupDetailBean.GoodsGroupTeacher teacher;

    @Override
    public int type() {
        return GoodsDetailLayoutMapper.getInstance().getTeacherLayoutId(this);
    }
}
