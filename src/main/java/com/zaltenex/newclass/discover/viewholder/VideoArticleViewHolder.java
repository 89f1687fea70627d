/*
 * Binds a video article card. After the base class binds the shared parts, the video article view
 * gets the title (with the footer visibility), the video with this row's list position, and the
 * topics, in that order.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverVideoArticleView;

/**
 * 视频文章
 */
public class VideoArticleViewHolder extends DiscoverBaseArticleViewHolder {

    private DiscoverVideoArticleView videoArticleView;

    public VideoArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        videoArticleView = itemView.findViewById(R.id.video_article_content_view);
    }

    @Override
    public void bind(Context context, final ArticleInfo article, int position) {
        super.bind(context, article, position);
        videoArticleView.bindTitle(article, isFooterVisible());
        videoArticleView.bindVideo(article, position);
        videoArticleView.bindTopics(article);
    }

}
