/*
 * Response returned by IKjApi.getGoodsPinTuanGroupGoods; it exposes one GoodsPinTuanInfo through
 * the public data field.
 */
package com.velrono.data.server.goodsdetail.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.goodsdetail.entity.GoodsPinTuanInfo;

public class GoodsPintuanChildGoodsRes extends BaseRes {
    public GoodsPinTuanInfo data;
}
