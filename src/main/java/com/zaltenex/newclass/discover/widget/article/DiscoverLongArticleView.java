/*
 * A card for a long-form article. It inflates the layout from getContentLayoutId into itself.
 * bindCover shows a cover image, a summary, or neither. bindTitle puts an inline type icon before
 * the title, plus a pin icon when asked. Subclasses override the layout, padding and title
 * binding. initViews runs from the constructor, so those overrides run before subclass field
 * initializers.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velrono.data.server.discover.entity.ArticleInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.util.ResourceImageSpanFactory;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.platform.widgets.VerticalImageSpan;

public class DiscoverLongArticleView extends ConstraintLayout {

    protected ImageView coverImage;
    protected RoundedCornersTransformation cornerTransform;
    protected TextView titleView;
    protected TextView summaryView;

    public DiscoverLongArticleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DiscoverLongArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        // With attachToRoot true, the layout is added to this view and rootView is this view.
        View rootView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), this, true);
        coverImage = rootView.findViewById(R.id.item_discover_recommend_img);
        titleView = rootView.findViewById(R.id.item_discover_recommend_title_view);
        summaryView = rootView.findViewById(R.id.item_discover_recommend_summary);
        // Built once and reused for every cover load.
        cornerTransform = new RoundedCornersTransformation(getContext(), DensityUtils.dp2px(getContext(), 2), 0);
        applyPadding();
    }

    protected void applyPadding() {
        int padding = DensityUtils.dp2px(getContext(), 15);
        setPadding(padding, 0, padding, 0);
    }

    /**
     * A cover image takes priority over the summary, so the two are never both visible. Each
     * branch sets both views, so a reused card shows nothing stale.
     */
    public void bindCover(ArticleInfo articleInfo) {
        if (!TextUtils.isEmpty(articleInfo.longPic)) {
            coverImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(articleInfo.longPic)
                    .transform(new BitmapTransformation[]{new CenterCrop(getContext()), cornerTransform})
                    .placeholder(R.mipmap.discover_long_article_default_img)
                    .dontAnimate()
                    .into(coverImage);
            summaryView.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(articleInfo.summary)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(articleInfo.summary);
            coverImage.setVisibility(GONE);
        } else {
            // With neither a cover nor a summary, both views are hidden.
            summaryView.setVisibility(GONE);
            coverImage.setVisibility(GONE);
        }
    }

    public void bindTitle(ArticleInfo articleInfo, boolean needStickIcon) {
        String title = articleInfo.title;
        SpannableString ss;
        // The type icon is part of every title variant built below.
        VerticalImageSpan longArticleTypeIcon = ResourceImageSpanFactory.create(getContext(), R.mipmap.discover_long_article_type_icon);
        if (articleInfo.isStick()) {
            if (needStickIcon) {
                VerticalImageSpan stickTopIcon = ResourceImageSpanFactory.create(getContext(), R.mipmap.discover_stick_type_icon);
                // Four leading spaces: the pin icon replaces index 0, the type icon replaces index
                // 2, and indices 1 and 3 stay as gaps. Title "Hi" becomes "    Hi", six
                // characters.
                ss = new SpannableString("    " + title);
                ss.setSpan(stickTopIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(longArticleTypeIcon, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Unless both the pinned state and needStickIcon hold, two leading spaces are
                // used: the type icon at index 0 and a gap at index 1.
                ss = new SpannableString("  " + title);
                ss.setSpan(longArticleTypeIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            ss = new SpannableString("  " + title);
            ss.setSpan(longArticleTypeIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(ss);
    }

    /**
     * Hook read by initViews during construction.
     */
    protected int getContentLayoutId() {
        return R.layout.layout_discover_long_article_view;
    }
}
