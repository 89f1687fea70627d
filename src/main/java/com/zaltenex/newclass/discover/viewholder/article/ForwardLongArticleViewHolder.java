/*
 * For a forwarded long article, shows the root original article under the forwarder's header and
 * text. The long-article view gets its cover and title, and a tap opens the original's detail
 * page. With no root parent the view is hidden, which also clears a recycled row.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardLongArticleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForwardLongArticleViewHolder extends ForwardArticleViewHolder {

    private DiscoverForwardLongArticleView longArticleView;

    public ForwardLongArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        longArticleView = itemView.findViewById(R.id.long_article_content_view);
    }

    @Override
    public void bind(final Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);
        // A null root parent means there is no original to show.
        if (article.getRootParentArticle() == null) {
            longArticleView.setVisibility(View.GONE);
        } else {
            longArticleView.setVisibility(View.VISIBLE);
            final ArticleInfo parentArticle = article.getRootParentArticle();
            longArticleView.bindCover(parentArticle);

            // false is passed where the non-forwarded cards pass their footer visibility.
            longArticleView.bindTitle(parentArticle, false);

            // A new listener each bind captures this bind's parent, so a recycled view opens the
            // current original's page.
            longArticleView.setOnClickListener(new View.OnClickListener() {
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
