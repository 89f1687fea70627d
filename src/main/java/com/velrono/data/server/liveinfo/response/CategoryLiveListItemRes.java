/*
 * Response emitted by getLiveBySecondCategory, holding one GoodsLiveListResult rather than a list.
 */
package com.velrono.data.server.liveinfo.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.liveinfo.entity.GoodsLiveListResult;

public class CategoryLiveListItemRes extends BaseRes {
    public GoodsLiveListResult data;
}
