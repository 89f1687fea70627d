/*
 * Row model pairing a DiscoverTopic with a View.OnClickListener set by the caller; the
 * DiscoverSearchLayouts singleton picks its view type from this instance.
 */
package com.zaltenex.newclass.discover.model;

import android.view.View;

import com.velrono.data.server.discover.entity.DiscoverTopic;
import com.zaltenex.newclass.discover.layout.DiscoverSearchLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverSearchTopicItemModel implements Visitable {
    public DiscoverTopic topicInfo;
    public View.OnClickListener itemClickListener;

    @Override
    public int type() {
        return DiscoverSearchLayouts.getInstance().getTopicItemLayout(this);
    }
}
