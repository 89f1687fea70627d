/*
 * Binds an article item that shows a summary line and a row of clickable topic tags, on top of the
 * title binding inherited from ArticleTitleViewHolder. The constructor looks up both text views
 * once. bind first runs the base binding, then hides the summary when it is empty. It then builds
 * one spannable string in which each named topic becomes a "#name#" span carrying that topic's id.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.zaltenex.newclass.discover.widget.TextViewFixTouchConsume;

/**
 * 动态简介类型viewholder
 */
public class VideoArticleViewHolder extends ArticleTitleViewHolder {

    TextView summaryView;
    TextView topicView;
    public VideoArticleViewHolder(Context context, @NonNull View viewItem) {
        super(context, viewItem);
        summaryView = viewItem.findViewById(R.id.text_content);
        topicView = viewItem.findViewById(R.id.tv_topic_content); // 话题
        // Without a link movement method, the spans set in bind would not receive clicks.
        topicView.setMovementMethod(TextViewFixTouchConsume.FixTouchLinkMovementMethod.getInstance());

    }

    @Override
    public void bind(Context context, ArticleInfo articleInfo, int position) {
        super.bind(context, articleInfo, position);
        if (TextUtils.isEmpty(articleInfo.summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(articleInfo.summary);
        }

        if (articleInfo.getArticleTopics() != null && articleInfo.getArticleTopics().size() > 0) {
            topicView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            boolean isFirst = true;
            for (ArticleTopic topic: articleInfo.getArticleTopics()){
                // Topics with empty names are skipped and add no separator, so names A, empty, B
                // give "#A# #B#". If every name is empty, the view stays visible with empty text.
                if (TextUtils.isEmpty(topic.getTopicName())) continue;
                if (!isFirst) spannableString.append(" ");
                isFirst = false;
                // start is taken after the separator is appended, so the span covers exactly the
                // #-delimited tag and not the leading space.
                int start = spannableString.length();
                spannableString.append("#" + topic.getTopicName() + "#");
                TopicLinkSpan span =new TopicLinkSpan(topic.getId());
                spannableString.setSpan(span, start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            topicView.setText(spannableString);
        } else {
            topicView.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces the base label with the play wording for video items.
     */
    @Override
    protected String getReadLabel() {
        return "播放";
    }
}
