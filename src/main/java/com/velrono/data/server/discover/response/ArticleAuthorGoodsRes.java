/*
 * BaseRes whose public data field is a list of GoodsGroupListBean, read directly without
 * accessors.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupListBean;
import java.util.List;

public class ArticleAuthorGoodsRes extends BaseRes {
    public List<GoodsGroupListBean> data;
}
