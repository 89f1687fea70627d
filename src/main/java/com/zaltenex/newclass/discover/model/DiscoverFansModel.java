/*
 * Wraps a DiscoverFansBean in BaseModel; its view type comes from the DiscoverAttentionLayouts
 * singleton's fans layout lookup, which is given this row.
 */
package com.zaltenex.newclass.discover.model;

import com.velrono.data.server.discover.entity.DiscoverFansBean;
import com.zaltenex.newclass.discover.layout.DiscoverAttentionLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverFansModel extends BaseModel<DiscoverFansBean> implements Visitable{

    public DiscoverFansModel(DiscoverFansBean data) {
        super(data);
    }

    @Override
    public int type() {
        return DiscoverAttentionLayouts.getInstance().getFansLayout(this);
    }
}
