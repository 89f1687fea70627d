/*
 * The forwarded variant of the short-article card. It uses its own layout, bottom padding, fixed
 * background and a white course area. The body is shown as "@author:" plus the content, limited to
 * five lines. The prefix is linked to the author's uid and the body carries topic and @-user
 * spans. When the text is cut, the inherited show-all view is made visible.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.UserLinkSpan;
import com.zaltenex.newclass.discover.util.TextSpanUtils;
import com.lorlanex.android.platform.utils.DensityUtils;

public class DiscoverForwardShortArticleView extends DiscoverShortArticleView {
    public DiscoverForwardShortArticleView(@NonNull Context context) {
        super(context);
    }

    public DiscoverForwardShortArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyHorizontalPadding() {
        int padding = DensityUtils.dp2px(getContext(), 15);
        setPadding(padding, 0, padding, padding);
        setBackgroundColor(Color.parseColor("#F9F9F9"));
    }

    @Override
    public void bindCourse(ArticleInfo articleInfo, View.OnClickListener onClickListener) {
        super.bindCourse(articleInfo, onClickListener);
        // Runs after the inherited course binding, so the white background overrides whatever it
        // set.
        recommendCourseRoot.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void bindContent(ArticleInfo articleInfo, boolean isForward) {
        if (articleInfo.id == 460) {
            Log.i("3333", "");
        }
        // Empty content clears the text and hides the show-all view before any span work.
        if (TextUtils.isEmpty(articleInfo.content)) {
            titleView.setText("");
            showTotalView.setVisibility(GONE);
            return;
        }
        // A null author gives the prefix "@:". For "abc" it is "@abc:", so link is 5.
        String name = "@" + (articleInfo.author != null ? articleInfo.author.name : "") + ":";
        int link = name.length();
        String content = name + articleInfo.content;
        // A five-line limit at contentWidth. An empty result is treated as "fits", and the full
        // text is used; otherwise the shortened text and the show-all view are shown.
        String ellipsizeText = getEllipsizedText(titleView, contentWidth, 5, content);
        SpannableString spannableStringContent;
        if (TextUtils.isEmpty(ellipsizeText)) {
            spannableStringContent = new SpannableString(content);
            showTotalView.setVisibility(GONE);
            applyTopicAndUserSpans(articleInfo, spannableStringContent);
        } else {
            //有展示完全按钮
            spannableStringContent = new SpannableString(ellipsizeText);
            showTotalView.setVisibility(VISIBLE);
            applyTopicAndUserSpans(articleInfo, spannableStringContent);
        }
        UserLinkSpan userLinkSpan = new UserLinkSpan(articleInfo.getUid());
        // Added after the topic and user spans, over the prefix only.
        spannableStringContent.setSpan(userLinkSpan, 0, link, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(spannableStringContent);
    }


    @Override
    protected void applyTopicAndUserSpans(ArticleInfo articleInfo, Spannable spannable) {
        // Topic and @-user spans are both added through TextSpanUtils on the same spannable.
        TextSpanUtils.addTopicSpans(spannable, articleInfo.getArticleTopics());
        TextSpanUtils.addUserSpans(spannable, articleInfo.getArticleATUsers());
    }

    @Override
    protected int getContentLayoutResourceId() {
        return R.layout.layout_discover_forward_short_article_view;
    }
}
