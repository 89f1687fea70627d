package com.zaltenex.newclass.discover.model;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.Visitable;

/**
 * Row model holding one comment count; its view type is the comment count layout id.
 */
public class CommentCountModel implements Visitable {

    public int commentCount;

    @Override
    public int type() {
        return R.layout.discover_item_layout_comment_count;
    }
}
