/*
 * Shows the root original short article under the forwarder's header and text: its content,
 * pictures and a course entry. A tap on the course opens the course detail for the first goods
 * item through AppRouter. A tap on the view opens the original's detail page, reading the article
 * from the view tag. With no root parent the view is hidden.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.ArticleDetailActivity;
import com.zaltenex.newclass.discover.widget.article.DiscoverForwardShortArticleView;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.service.AppRouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ForwardShortArticleViewHolder extends ForwardArticleViewHolder {

    private DiscoverForwardShortArticleView shortArticleView;

    public ForwardShortArticleViewHolder(Context context, View itemView) {
        super(context, itemView);
        shortArticleView = itemView.findViewById(R.id.short_article_content_view);
    }

    @Override
    public void bind(final Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);
        if (article.getRootParentArticle() == null) {
            shortArticleView.setVisibility(View.GONE);
        } else {
            shortArticleView.setVisibility(View.VISIBLE);
            final ArticleInfo parentArticle = article.getRootParentArticle();
            // false stands in the footer-visibility slot that non-forwarded cards fill with
            // isFooterVisible.
            shortArticleView.bindContent(parentArticle, false);
            shortArticleView.bindPictures(parentArticle);
            shortArticleView.bindCourse(parentArticle, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no goods the tap only records the tracking event.
                    if (parentArticle.goodsList != null && parentArticle.goodsList.size() > 0) {
                        openRecommendCourse(parentArticle.goodsList.get(0));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The tag is set before the listener, and the listener reads it at click time, so a
            // tap always uses the article from the latest bind.
            shortArticleView.setTag(parentArticle);
            shortArticleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ArticleInfo parentArticle = (ArticleInfo) v.getTag();
                    ArticleDetailActivity.start(context, parentArticle.id);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 打开内容推荐课程
     *
     * @param course 数据Model
     */
    public void openRecommendCourse(GoodsGroupListBean course) {
        // A null course shows an error toast instead of navigating; otherwise the course id is
        // routed along with two fixed label strings.
        if (course != null) {
            AppRouter.openGoodsCourseDetail(context, course.id, "文章详情页面", "内容课程推荐");
        } else {
            ToastUtils.show(context, "推荐课程信息异常");
        }
    }
}
