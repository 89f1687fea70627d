/*
 * Binds a short article card. The base class fills the shared parts first, then the short article
 * view gets the text, the pictures and a course entry. A tap on the course entry passes the first
 * item of goodsList to itemClickListener. A partial refresh with the "refreshTitle" payload
 * rebinds only the text, then hands the payloads to the base class.
 */
package com.zaltenex.newclass.discover.viewholder;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.widget.article.DiscoverShortArticleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 短文章
 */
public class ShortArticleViewHolder extends DiscoverBaseArticleViewHolder {

    private DiscoverShortArticleView shortArticleView;

    public ShortArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        shortArticleView = itemView.findViewById(R.id.short_article_content_view);
    }

    @Override
    public void bind(final Context context, final ArticleInfo article, int position) {
        // The base bind runs first; isFooterVisible below is passed so the text binding can adapt
        // to the footer.
        super.bind(context, article, position);
        shortArticleView.bindContent(article, isFooterVisible());
        shortArticleView.bindPictures(article);

        shortArticleView.bindCourse(article, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With a null or empty goodsList, or no listener set, a tap only records the
                // tracking event.
                if (article.goodsList != null && article.goodsList.size() > 0) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecommendCourseClick(article.goodsList.get(0));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void bindWithPayloads(Context context, ArticleInfo article, List payloads, int position) {
        // Only the first payload is looked at; the list must be non-empty and that element a
        // String, or this line throws.
        String payload = (String) payloads.get(0);
        if ("refreshTitle".equals(payload)) {
            shortArticleView.bindContent(article, isFooterVisible());
        }
        super.bindWithPayloads(context, article, payloads, position);
    }
}
