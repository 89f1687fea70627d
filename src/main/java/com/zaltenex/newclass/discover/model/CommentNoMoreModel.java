/*
 * Row model with no data; its view type is the no-more-comments layout id.
 */
package com.zaltenex.newclass.discover.model;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.Visitable;

public class CommentNoMoreModel implements Visitable {
    @Override
    public int type() {
        return R.layout.discover_item_no_more_comment;
    }
}
