/*
 * Shows the root original video article under the forwarder's header and text. The video view gets
 * the title, then the video with this row's list position, then the topics, and a tap opens the
 * original's detail page. With no root parent the view is hidden.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardVideoArticleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForwardVideoArticleViewHolder extends ForwardArticleViewHolder {

    private DiscoverForwardVideoArticleView videoArticleView;

    public ForwardVideoArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        videoArticleView = itemView.findViewById(R.id.video_article_content_view);
    }

    @Override
    public void bind(final Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);
        if (article.getRootParentArticle() == null) {
            videoArticleView.setVisibility(View.GONE);
        } else {
            videoArticleView.setVisibility(View.VISIBLE);
            final ArticleInfo parentArticle = article.getRootParentArticle();

            // false fills the footer-visibility slot that non-forwarded cards fill with
            // isFooterVisible.
            videoArticleView.bindTitle(parentArticle, false);

            // The position is the forwarding row's list position, not one that belongs to the
            // original article.
            videoArticleView.bindVideo(parentArticle, position);

            videoArticleView.bindTopics(parentArticle);

            // A new listener per bind captures this bind's parentArticle, so recycled rows open
            // the right original.
            videoArticleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ArticleDetailActivity.start(context, parentArticle.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
