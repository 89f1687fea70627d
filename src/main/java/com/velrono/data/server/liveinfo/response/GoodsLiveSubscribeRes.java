/*
 * Response emitted by subscribeGoodsLive, holding the GoodsLiveSubscribeBean result as data.
 */
package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.liveinfo.entity.GoodsLiveSubscribeBean;

public class GoodsLiveSubscribeRes extends BaseRes {
    public GoodsLiveSubscribeBean data;
}
