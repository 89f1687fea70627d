/*
 * Wraps a DiscoverTopic in BaseModel and lets the DiscoverAttentionLayouts singleton choose its
 * view type, passing this row to the lookup.
 */
package com.zaltenex.newclass.discover.model;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.discover.layout.DiscoverAttentionLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverAttentionTopicModel extends BaseModel<DiscoverTopic> implements Visitable {

    public DiscoverAttentionTopicModel(DiscoverTopic data) {
        super(data);
    }

    @Override
    public int type() {
        return DiscoverAttentionLayouts.getInstance().getTopicLayout(this);
    }
}
