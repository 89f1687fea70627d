/*
 * BaseRes wrapper whose private data is a list of DiscoverAttentionUserBean, with a getter and
 * setter; data is null until set.
 */
package com.velrono.data.server.discover.response;

import com.lorlanex.android.platform.server.BaseRes;
import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import java.util.List;

public class DiscoverAttentionUserListRes extends BaseRes {
    private List<DiscoverAttentionUserBean> data;

    public List<DiscoverAttentionUserBean> getData() {
        return data;
    }

    public void setData(List<DiscoverAttentionUserBean> data) {
        this.data = data;
    }
}
