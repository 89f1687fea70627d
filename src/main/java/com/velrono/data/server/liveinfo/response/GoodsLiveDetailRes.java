/*
 * Response emitted by getGoodsLiveDetailInfo, holding one GoodsLiveDetailBean as data.
 */
package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.liveinfo.entity.GoodsLiveDetailBean;

public class GoodsLiveDetailRes extends BaseRes {
    public GoodsLiveDetailBean data;
}
