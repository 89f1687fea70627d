/*
 * The forwarded variant of the video card. It uses its own layout, bottom padding and fixed
 * background. The title is shown plainly, with no pin icon. Topics are built into the same linked
 * "#name#" line as in the base class.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.lorlanex.android.platform.utils.DensityUtils;

public class DiscoverForwardVideoArticleView extends DiscoverBaseVideoArticleView {

    public DiscoverForwardVideoArticleView(@NonNull Context context) {
        super(context);
    }

    public DiscoverForwardVideoArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyPadding() {
        int padding = DensityUtils.dp2px(getContext(), 15);
        // Bottom padding equals the 15 dp side padding.
        setPadding(padding, 0, padding, padding);
        setBackgroundColor(Color.parseColor("#F9F9F9"));
    }

    @Override
    public void bindTitle(ArticleInfo articleInfo, boolean needStickIcon) {
        // needStickIcon and the pinned state are ignored here; the title is set as is, even when
        // null.
        String title = articleInfo.title;
        titleView.setText(title);
    }

    @Override
    public void bindTopics(ArticleInfo articleInfo) {
        // Hidden when the topic list is null or empty. Otherwise each named topic becomes
        // "#name#", linked to its id and separated by single spaces. Unnamed topics are skipped
        // without adding a space.
        if (articleInfo.getArticleTopics() == null || articleInfo.getArticleTopics().size() <= 0) {
            topicContentView.setVisibility(GONE);
        } else {
            SpannableStringBuilder contentSpanBuilder = new SpannableStringBuilder();
            boolean isFirst = true;
            for (ArticleTopic articleTopic : articleInfo.getArticleTopics()) {
                if (TextUtils.isEmpty(articleTopic.getTopicName())) {
                    continue;
                }
                if (!isFirst) {
                    contentSpanBuilder.append(" ");
                } else {
                    isFirst = false;
                }
                // The span starts after any separator, so for "A" then "B" the second span covers
                // indices 4 to 7 and does not include the space.
                int offset = contentSpanBuilder.length();
                contentSpanBuilder.append("#" + articleTopic.getTopicName() + "#");
                TopicLinkSpan topicLinkSpan = new TopicLinkSpan(articleTopic.getId());
                contentSpanBuilder.setSpan(topicLinkSpan, offset, contentSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            topicContentView.setText(contentSpanBuilder);
            topicContentView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_discover_forward_video_article_view;
    }
}
