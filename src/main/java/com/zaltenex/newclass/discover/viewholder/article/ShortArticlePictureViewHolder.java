/*
 * Adds a picture grid and linked body text to the title-and-author card. After the parent binds,
 * the pictures show only when the list is non-null. The content gets a clickable span for every
 * literal "#topic#" of each listed topic and every "@nickname" of each mentioned user.
 * LinkMovementMethod on the text view lets those spans take taps. Unlike the parent, bind here
 * needs a non-null article.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velrono.data.server.discover.entity.ArticleATUser;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.zaltenex.newclass.discover.span.UserLinkSpan;
import com.zaltenex.newclass.discover.widget.ShortArticlePictureView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortArticlePictureViewHolder extends ArticleTitleViewHolder {

    TextView contentView;
    ShortArticlePictureView pictureView;

    public ShortArticlePictureViewHolder(Context context, @NonNull View itemView) {
        super(context, itemView);
        pictureView = itemView.findViewById(R.id.picture_view);
        contentView = itemView.findViewById(R.id.text_content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void bind(Context context, ArticleInfo article, int position) {
        super.bind(context, article, position);

        // A null picture list hides the picture view.
        if (article.shortArticlePictures != null) {
            pictureView.setVisibility(View.VISIBLE);
            pictureView.setPicture(article.shortArticlePictures);
        } else {
            pictureView.setVisibility(View.GONE);
        }

        // Null content becomes an empty string, so the builder and the matchers always get text.
        bindTextLinks(contentView, article, article.content != null ? article.content : "");
    }

    private void bindTextLinks(TextView textView, ArticleInfo article, CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // 文章关联话题
        if (article.getArticleTopics() != null && article.getArticleTopics().size() > 0) {
            for (ArticleTopic topic : article.getArticleTopics()) {
                // Quoting makes characters in the topic name match literally instead of as regex
                // syntax.
                Pattern topicPattern = Pattern.compile(Pattern.quote("#" + topic.getTopicName() + "#"));
                Matcher topicMatcher = topicPattern.matcher(content);
                // Offsets found in content line up with the builder, since the builder starts as a
                // copy of the same characters.
                while (topicMatcher.find()) {
                    builder.setSpan(new TopicLinkSpan(topic.getId()), topicMatcher.start(), topicMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        // 关联@用户
        if (article.getArticleATUsers() != null && article.getArticleATUsers().size() > 0) {
            for (ArticleATUser user : article.getArticleATUsers()) {
                // Only the "@" prefix is required, so the nickname "Amy" also marks the first four
                // characters of "@Amy2".
                Pattern topicPattern = Pattern.compile(Pattern.quote("@" + user.getNickName()));
                Matcher topicMatcher = topicPattern.matcher(content);
                while (topicMatcher.find()) {
                    builder.setSpan(new UserLinkSpan(user.getUid()), topicMatcher.start(), topicMatcher.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }

        textView.setText(builder);
    }
}
