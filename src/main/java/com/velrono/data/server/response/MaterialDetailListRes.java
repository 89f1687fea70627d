/*
 * Response whose data field holds a list of MaterialDetailBean entries.
 */
package com.velrono.data.server.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.entity.MaterialDetailBean;
import java.util.List;

public class MaterialDetailListRes extends BaseRes {
    public List<MaterialDetailBean> data;
}
