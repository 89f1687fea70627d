/*
 * Row model pairing a DiscoverAttentionUserBean with a View.OnClickListener set by the caller; its
 * view type comes from the DiscoverSearchLayouts user item lookup, which is given this row.
 */
package com.zaltenex.newclass.discover.model;

import android.view.View;

import com.velrono.data.server.discover.entity.DiscoverAttentionUserBean;
import com.zaltenex.newclass.discover.layout.DiscoverSearchLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverSearchUserItemModel implements Visitable {
    public DiscoverAttentionUserBean userInfo;
    public View.OnClickListener itemClickListener;

    @Override
    public int type() {
        return DiscoverSearchLayouts.getInstance().getUserItemLayout(this);
    }
}
