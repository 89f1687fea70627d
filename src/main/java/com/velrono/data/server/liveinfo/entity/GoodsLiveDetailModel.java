package com.velrono.data.server.liveinfo.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsLiveDetailModel implements Serializable {
    public GoodsLiveDetailBean mGoodsLiveDetailBean;
    public Object mRecommendGoodsList;
}
