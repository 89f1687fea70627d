/*
 * Binds a forwarded article: the parent class fills the author header, then a
 * ForwardContentViewHolder that wraps the same item view shows the forwarder's own text.
 * Subclasses add the root original article below.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;

public class ForwardArticleViewHolder extends ArticleAuthorViewHolder {

    /**
     * Shares this holder's item view, so both write into the same layout.
     */
    protected ForwardContentViewHolder contentHelper;

    public ForwardArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        contentHelper = new ForwardContentViewHolder(context, itemView);
    }

    @Override
    public void bind(Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);
        contentHelper.bindWithPosition(context, article, position);
    }
}
