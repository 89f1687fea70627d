/*
 * Wraps a DiscoverAttentionUserBean in BaseModel; the DiscoverAttentionLayouts singleton picks its
 * view type from this instance through getUserLayout.
 */
package com.zaltenex.newclass.discover.model;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.zaltenex.newclass.discover.layout.DiscoverAttentionLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverAttentionUserModel extends BaseModel<DiscoverAttentionUserBean> implements Visitable{

    public DiscoverAttentionUserModel(DiscoverAttentionUserBean data) {
        super(data);
    }

    @Override
    public int type() {
        return DiscoverAttentionLayouts.getInstance().getUserLayout(this);
    }
}
