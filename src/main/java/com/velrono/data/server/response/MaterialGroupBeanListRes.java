/*
 * Response whose data field holds a list of MaterialGroupBean entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.MaterialGroupBean;
import java.util.List;

public class MaterialGroupBeanListRes extends BaseRes {
    public List<MaterialGroupBean> data;
}
