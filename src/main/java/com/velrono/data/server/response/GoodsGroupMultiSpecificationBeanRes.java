/*
 * Response whose data field holds a list of GoodsGroupMultiSpecificationBean entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.GoodsGroupMultiSpecificationBean;
import java.util.List;

public class GoodsGroupMultiSpecificationBeanRes extends BaseRes {
    public List<GoodsGroupMultiSpecificationBean> data;
}
