/*
 * Adds a forwarded-content section on top of the shared article-row binding. The constructor wraps
 * the same item view in a ForwardContentViewHolder. bind first runs the base header and footer
 * binding, then passes the same article and position to that nested holder.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.discover.viewholder.article.ForwardContentViewHolder;

public class DiscoverArticleExtraViewHolder extends DiscoverBaseArticleViewHolder {

    protected ForwardContentViewHolder articleExtraHolder;

    public DiscoverArticleExtraViewHolder(Context context, View itemView) {
        super(context, itemView);
        articleExtraHolder = new ForwardContentViewHolder(context, itemView);
    }

    @Override
    public void bind(Context context, ArticleInfo info, int position) {
        super.bind(context, info, position);

        articleExtraHolder.bindWithPosition(context, info, position);
    }
}
