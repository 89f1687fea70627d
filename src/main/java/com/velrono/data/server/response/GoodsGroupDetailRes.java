/*
 * Response whose data field holds one GoodsGroupDetailBean object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupDetailBean;

public class GoodsGroupDetailRes extends BaseRes {
    public GoodsGroupDetailBean data;
}
