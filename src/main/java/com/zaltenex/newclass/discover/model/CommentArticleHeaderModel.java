package com.zaltenex.newclass.discover.model;

import com.zaltenex.newclass.R;
import com.lorlanex.android.platform.model.Visitable;

/**
 * Row model carrying an article name and id; its view type is the comment article header layout
 * id.
 */
public class CommentArticleHeaderModel implements Visitable {
    public String articleName;
    public long articleId;
    @Override
    public int type() {
        return R.layout.discover_item_layout_comment_article_header;
    }
}
