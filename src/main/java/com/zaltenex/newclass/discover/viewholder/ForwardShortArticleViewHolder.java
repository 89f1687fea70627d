/*
 * Binds a row for an article that forwards a short article. After the shared binding, the root
 * parent article's text, pictures and course entry are drawn into the short-article view, and a
 * tap on that view opens the root article. With no root parent, the view is hidden and its
 * listener cleared, so a recycled row shows and opens nothing stale.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardShortArticleView;

public class ForwardShortArticleViewHolder extends DiscoverArticleExtraViewHolder {

    private DiscoverForwardShortArticleView forwardShortArticleView;

    public ForwardShortArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        forwardShortArticleView = itemView.findViewById(R.id.short_article_content_view);
    }
    
    @Override
    public void bind(Context context, final ArticleInfo info, int position) {
        super.bind(context, info, position);

        if (info.getRootParentArticle() == null) {
            forwardShortArticleView.setVisibility(View.GONE);
            forwardShortArticleView.setOnClickListener(null);
            return;
        }
        forwardShortArticleView.setVisibility(View.VISIBLE);

        final ArticleInfo rootArticle = info.getRootParentArticle();

        forwardShortArticleView.bindContent(rootArticle, isFooterVisible());

        forwardShortArticleView.bindPictures(rootArticle);
        // Course
        forwardShortArticleView.bindCourse(rootArticle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootArticle.goodsList != null && rootArticle.goodsList.size() > 0) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecommendCourseClick(rootArticle.goodsList.get(0));
                    }
                }
            }
        });

        // Handle article item click.
        forwardShortArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the root article. This handler reads itemClickListener without a null
                // check, so the listener must be set before any tap.
                itemClickListener.onForwardArticleItemClick(rootArticle);
            }
        });
    }
}
