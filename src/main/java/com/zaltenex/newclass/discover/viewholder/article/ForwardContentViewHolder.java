/*
 * Shows the forwarder's own text with topic and mentioned-user spans added by TextSpanUtils. It
 * wraps an item view owned by another holder, which drives it through bindWithPosition. The text
 * view's link movement method lets the spans react to taps.
 */
package com.zaltenex.newclass.discover.viewholder.article;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.util.TextSpanUtils;
import com.zaltenex.newclass.discover.widget.TextViewFixTouchConsume;
import com.lorlanex.android.platform.viewholder.ItemViewHolder;

public class ForwardContentViewHolder extends ItemViewHolder<ArticleInfo> {

    protected TextViewFixTouchConsume forwardContentView;

    public ForwardContentViewHolder(Context context, View itemView) {
        super(itemView);
        forwardContentView = itemView.findViewById(R.id.text_forward_content);
        // Without a link movement method the clickable spans added in bindContent would not
        // respond to taps.
        forwardContentView.setMovementMethod(TextViewFixTouchConsume.FixTouchLinkMovementMethod.getInstance());
    }

    @Override
    public void bindWithPosition(Context context, ArticleInfo article, int position) {
        // The content depends only on the article.
        bindContent(article);
    }

    protected void bindContent(ArticleInfo article) {
        // Null or empty content clears the view's text and returns.
        if (TextUtils.isEmpty(article.content)) {
            forwardContentView.setText("");
            return;
        }
        String content = article.content;
        // Topic spans go on first and user spans second, both on the same string. The article
        // itself must be non-null.
        SpannableString spannableString = new SpannableString(content);
        TextSpanUtils.addTopicSpans(spannableString, article.getArticleTopics());
        TextSpanUtils.addUserSpans(spannableString, article.getArticleATUsers());
        forwardContentView.setText(spannableString);
    }
}
