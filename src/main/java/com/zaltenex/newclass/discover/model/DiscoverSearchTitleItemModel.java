/*
 * Row model holding a title string; the DiscoverSearchLayouts singleton picks its view type from
 * this instance.
 */
package com.zaltenex.newclass.discover.model;

import com.zaltenex.newclass.discover.layout.DiscoverSearchLayouts;
import com.lorlanex.android.platform.model.Visitable;

public class DiscoverSearchTitleItemModel implements Visitable {
    public String titleString;

    @Override
    public int type() {
        return DiscoverSearchLayouts.getInstance().getTitleItemLayout(this);
    }
}
