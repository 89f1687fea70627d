/*
 * Wraps a list of ProductGroupBean.ProductTypeBean entries as data on top of BaseRes; the setter
 * keeps the caller's list reference, and data is null until set.
 */
package com.velrono.data.server.cspro.response;

import com.lorlanex.android.platform.server.BaseRes;
import java.util.List;
import com.velrono.data.server.entity.ProductGroupBean;

public class CSProLiveProductRes extends BaseRes {
    private List<ProductGroupBean.ProductTypeBean> data;

    public List<ProductGroupBean.ProductTypeBean> getData() {
        return data;
    }

    public void setData(List<ProductGroupBean.ProductTypeBean> data) {
        this.data = data;
    }
}
