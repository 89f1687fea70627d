/*
 * Response whose data field holds one GoodsEvaluateListBean object.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsEvaluateListBean;

public class GoodsEvaluateListRes extends BaseRes {
    public GoodsEvaluateListBean data;
}
