/*
 * The long-article card variant for forwarded posts. It has its own layout, bottom padding and
 * fixed background color. Its title is prefixed with "@author:", linked to the author's uid. Cover
 * and summary binding come from DiscoverLongArticleView, and no type or pin icon is added.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.UserLinkSpan;
import com.lorlanex.android.platform.utils.DensityUtils;

public class DiscoverForwardLongArticleView extends DiscoverLongArticleView {

    public DiscoverForwardLongArticleView(@NonNull Context context) {
        super(context);
    }

    public DiscoverForwardLongArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyPadding() {
        int padding = DensityUtils.dp2px(getContext(), 15);
        setPadding(padding, 0, padding, padding);
        setBackgroundColor(Color.parseColor("#F9F9F9"));
    }

    @Override
    public void bindTitle(ArticleInfo articleInfo, boolean needStickIcon) {
        // The check is on title, which is what gets shown. An empty title clears the previous
        // title text.
        if (TextUtils.isEmpty(articleInfo.title)) {
            titleView.setText("");
            return;
        }
        //没有任何 type 图标
        String name = "@" + articleInfo.author.name + ":";
        int link = name.length();
        String content = name + articleInfo.title;
        SpannableString spannableStringContent = new SpannableString(content);
        UserLinkSpan userLinkSpan = new UserLinkSpan(articleInfo.getUid());
        // Exclusive-inclusive lets text inserted at the end of the prefix join the user link.
        spannableStringContent.setSpan(userLinkSpan, 0, link, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleView.setText(spannableStringContent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_discover_forward_long_article_view;
    }
}
