/*
 * Pairs one live's detail bean with a list of recommended GoodsGroupListBean goods groups.
 */
package com.velrono.data.server.liveinfo.entity;

import com.velrono.data.server.entity.GoodsGroupListBean;
import java.io.Serializable;
import java.util.List;

public class GoodsLiveDetailModel implements Serializable {
    public GoodsLiveDetailBean mGoodsLiveDetailBean;
    public List<GoodsGroupListBean> mRecommendGoodsList;
}
