/*
 * Response whose data is a list of GoodsGroupListBean, the bean SearchGoodsCategoryRes also lists.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import java.util.List;

public class GoodsGroupRes extends BaseRes {
    public List<GoodsGroupListBean> data;
}
