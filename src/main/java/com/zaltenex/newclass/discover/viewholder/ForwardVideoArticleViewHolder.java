/*
 * Binds a row for an article that forwards a video article. After the shared binding, the root
 * parent article's title, topics and video fill the video view, and the row position is passed on
 * to the video binding. Without a root parent, the view is hidden and its listener removed.
 * Otherwise a tap opens the root article through itemClickListener, which must already be set.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardVideoArticleView;

public class ForwardVideoArticleViewHolder extends DiscoverArticleExtraViewHolder {

    private DiscoverForwardVideoArticleView forwardVideoArticleView;

    public ForwardVideoArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        forwardVideoArticleView = itemView.findViewById(R.id.video_article_content_view);
    }

    @Override
    public void bind(Context context, final ArticleInfo info, int position) {
        super.bind(context, info, position);

        if (info.getRootParentArticle() == null) {
            forwardVideoArticleView.setVisibility(View.GONE);
            forwardVideoArticleView.setOnClickListener(null);
            return;
        }
        forwardVideoArticleView.setVisibility(View.VISIBLE);

        final ArticleInfo rootArticle = info.getRootParentArticle();

        forwardVideoArticleView.bindTitle(rootArticle, isFooterVisible());
        forwardVideoArticleView.bindTopics(rootArticle);
        forwardVideoArticleView.bindVideo(rootArticle, position);

        // Handle article item click.
        forwardVideoArticleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onForwardArticleItemClick(rootArticle);
            }
        });
    }
}
