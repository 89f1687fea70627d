/*
 * Binds a row for an article that forwards a long article. The shared header, footer and
 * forwarded-content binding run first; then the root article's cover and title fill the
 * long-article view. When there is no root parent, that view is hidden and its click listener
 * removed, so a recycled view neither shows nor opens the previous row's root article.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardLongArticleView;

public class ForwardLongArticleViewHolder extends DiscoverArticleExtraViewHolder {

    private DiscoverForwardLongArticleView forwardLongArticleView;

    public ForwardLongArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        forwardLongArticleView = itemView.findViewById(R.id.long_article_content_view);
    }
    
    @Override
    public void bind(Context context, final ArticleInfo info, int position) {
        super.bind(context, info, position);

        if (info.getRootParentArticle() == null) {
            forwardLongArticleView.setVisibility(View.GONE);
            forwardLongArticleView.setOnClickListener(null);
            return;
        }
        forwardLongArticleView.setVisibility(View.VISIBLE);

        final ArticleInfo rootArticle = info.getRootParentArticle();

        forwardLongArticleView.bindCover(rootArticle);
        forwardLongArticleView.bindTitle(rootArticle, isFooterVisible());

        // Handle article item click.
        forwardLongArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the root article rather than the forwarding one. This handler calls
                // itemClickListener without a null check, so the listener must be set before any
                // tap.
                itemClickListener.onForwardArticleItemClick(rootArticle);
            }
        });
    }
}
