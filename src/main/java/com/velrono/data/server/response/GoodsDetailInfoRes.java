/*
 * Response whose data field holds one GoodsDetailBean, named by its full package.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;

public class GoodsDetailInfoRes extends BaseRes {
    public com.velrono.data.server.entity.GoodsDetailBean data;
}
