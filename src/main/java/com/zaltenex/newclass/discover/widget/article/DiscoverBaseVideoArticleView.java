/*
 * A feed card for a video article. It inflates the layout from getContentLayoutId into itself,
 * then bind methods fill the title, the cover, duration and player data, and the topic hashtags.
 * Subclasses change the layout, padding and binding by overriding the protected hooks. initViews
 * runs from the constructor, so any override runs before the subclass's field initializers.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.velrono.data.server.discover.entity.ArticleTopic;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.span.TopicLinkSpan;
import com.zaltenex.newclass.discover.util.ResourceImageSpanFactory;
import com.zaltenex.newclass.discover.widget.TextViewFixTouchConsume;
import com.zaltenex.newclass.video.ListVideoItemView;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.widgets.RoundedCornersTransformation;
import com.lorlanex.android.platform.widgets.VerticalImageSpan;
import com.yy.android.educommon.utils.DateRangeUtils;

public class DiscoverBaseVideoArticleView extends ConstraintLayout {

    ListVideoItemView videoItemView;

    protected ImageView coverImage;
    protected RoundedCornersTransformation cornerTransform;
    TextView titleView;
    TextView durationView;
    TextViewFixTouchConsume topicContentView;

    public DiscoverBaseVideoArticleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DiscoverBaseVideoArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        // With attachToRoot true, inflate returns this view itself, so rootView and this are the
        // same parent for every findViewById.
        View rootView = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), this, true);
        coverImage = rootView.findViewById(R.id.item_discover_recommend_img);
        // Built once and reused for every cover load of this card.
        cornerTransform = new RoundedCornersTransformation(getContext(), DensityUtils.dp2px(getContext(), 2), 0);
        titleView = rootView.findViewById(R.id.item_discover_recommend_title_view);
        durationView = rootView.findViewById(R.id.tv_video_duration);
        topicContentView = rootView.findViewById(R.id.topic_content);
        // Uses the shared movement method, so topic spans are clickable while other touches fall
        // through to parents.
        topicContentView.setMovementMethod(TextViewFixTouchConsume.FixTouchLinkMovementMethod.getInstance());
        // Padding is applied after inflation. Subclasses override applyPadding to add bottom
        // padding and a background.
        applyPadding();
        videoItemView = findViewById(R.id.item_video_view);
    }

    protected void applyPadding() {
        int padding = DensityUtils.dp2px(getContext(), 15);
        setPadding(padding, 0, padding, 0);
    }

    public void bindTitle(ArticleInfo articleInfo, boolean needStickIcon) {
        String title = articleInfo.title;
        // The pin icon appears only when the article is pinned and the caller asks for it. For
        // title "Hi" the text is "  Hi": the icon covers index 0 and index 1 stays as a gap.
        if (articleInfo.isStick()) {
            if (needStickIcon) {
                VerticalImageSpan stickTopIcon = ResourceImageSpanFactory.create(getContext(), R.mipmap.discover_stick_type_icon);
                SpannableString ss = new SpannableString("  " + title);
                ss.setSpan(stickTopIcon, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
            } else {
                titleView.setText(title);
            }
        } else {
            titleView.setText(title);
        }
    }

    public void bindVideo(ArticleInfo articleInfo, int position) {
        durationView.setText(DateRangeUtils.formatDuration(getContext(), articleInfo.getVideoDuration()));
        // With no longPic, the cover's visibility and image are left as they were.
        if (!TextUtils.isEmpty(articleInfo.longPic)) {
            coverImage.setVisibility(VISIBLE);
            // Center-crop runs first, then the shared rounded-corner transform.
            Glide.with(getContext()).load(articleInfo.longPic)
                    .transform(new BitmapTransformation[]{new CenterCrop(getContext()), cornerTransform})
                    .placeholder(R.mipmap.discover_long_article_default_img)
                    .dontAnimate()
                    .into(coverImage);
        }
        videoItemView.setName(articleInfo.title);
        // The position is given to the player as its list position and also stored under
        // R.id.tag_position. The article itself goes in the untagged slot.
        videoItemView.setListPosition(position);
        videoItemView.setTag(R.id.tag_position, position);
        videoItemView.setTag(articleInfo);
    }

    public void bindTopics(ArticleInfo articleInfo) {
        // Hidden when the topic list is null or empty.
        if (articleInfo.getArticleTopics() == null || articleInfo.getArticleTopics().size() <= 0) {
            topicContentView.setVisibility(GONE);
        } else {
            SpannableStringBuilder contentSpanBuilder = new SpannableStringBuilder();
            boolean isFirst = true;
            for (ArticleTopic articleTopic : articleInfo.getArticleTopics()) {
                // Unnamed topics are skipped, and spaces go only between topics that are added.
                // Names "A", "", "B" give "#A# #B#", with spans over 0 to 3 and 4 to 7. If every
                // name is empty, the view is shown with empty text.
                if (TextUtils.isEmpty(articleTopic.getTopicName())) {
                    continue;
                }
                if (!isFirst) {
                    contentSpanBuilder.append(" ");
                } else {
                    isFirst = false;
                }
                int offset = contentSpanBuilder.length();
                contentSpanBuilder.append("#" + articleTopic.getTopicName() + "#");
                TopicLinkSpan topicLinkSpan = new TopicLinkSpan(articleTopic.getId());
                // An exclusive-exclusive span does not grow when the next separator is appended
                // right after it.
                contentSpanBuilder.setSpan(topicLinkSpan, offset, contentSpanBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            topicContentView.setText(contentSpanBuilder);
            topicContentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hook read by initViews during construction.
     */
    protected int getContentLayoutId() {
        return R.layout.layout_discover_video_article_view;
    }
}
