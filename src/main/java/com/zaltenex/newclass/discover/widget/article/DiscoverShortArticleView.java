/*
 * Shows one short article item: a title, a "show total" marker, a picture grid and a recommended
 * course card, filled from an ArticleInfo by bindContent, bindPictures and bindCourse. bindContent
 * builds the title as a SpannableString, with an image span over its first character for stuck
 * posts. It lays that text out with a StaticLayout at contentWidth and cuts it to five lines
 * ending in "...", showing showTotalView only when it cut. The layout resource and horizontal
 * padding are override points, and both are reached from the constructor through initViews.
 */
package com.zaltenex.newclass.discover.widget.article;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.discover.entity.ArticleInfo;
import com.velrono.data.server.entity.GoodsGroupListBean;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.discover.adapter.DiscoverShortPicListAdapter;
import com.zaltenex.newclass.discover.util.ResourceImageSpanFactory;
import com.zaltenex.newclass.discover.util.TextSpanUtils;
import com.zaltenex.newclass.discover.widget.DiscoverGridImgItemDecoration;
import com.zaltenex.newclass.discover.widget.TextViewFixTouchConsume;
import com.lorlanex.android.platform.utils.DensityUtils;

/**
 * 短内容View
 *
 */

public class DiscoverShortArticleView extends ConstraintLayout {

    protected TextViewFixTouchConsume titleView;
    protected TextView showTotalView;
    protected RecyclerView picRecyclerView;
    protected View recommendCourseRoot;
    protected TextView courseNameView;
    protected TextView categoryView;
    protected TextView infoView;
    protected TextView learnCountView;

    /**
     * Width the title is measured against: screen width minus 15dp on each side, matching the
     * padding set in applyHorizontalPadding. For example, a 1080px screen at density 3 gives 1080
     * - 2 * 45 = 990px.
     */
    protected int contentWidth;

    private final int defaultMaxLines = 8;

    public DiscoverShortArticleView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DiscoverShortArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // this view's own children.
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutResourceId(), this, true);
        titleView = (TextViewFixTouchConsume) contentView.findViewById(R.id.item_discover_short_title_view);
        // setMovementMethod makes the TextView focusable, so setFocusable(false) has to come after
        // it or the title would take focus. Link spans stay clickable either way.
        titleView.setMovementMethod(TextViewFixTouchConsume.FixTouchLinkMovementMethod.getInstance());
        titleView.setFocusable(false);
        showTotalView = (TextView) contentView.findViewById(R.id.item_discover_short_show_total_view);
        picRecyclerView = (RecyclerView) contentView.findViewById(R.id.item_discover_short_pic_recycler_view);
        picRecyclerView.setFocusableInTouchMode(false);
        picRecyclerView.requestFocus();
        recommendCourseRoot = contentView.findViewById(R.id.item_discover_recommend_course_root_view);
        courseNameView = (TextView) contentView.findViewById(R.id.item_discover_recommend_course_name_view);
        categoryView = (TextView) contentView.findViewById(R.id.item_discover_recommend_course_category_view);
        infoView = (TextView) contentView.findViewById(R.id.item_discover_recommend_course_info_view);
        learnCountView = (TextView) contentView.findViewById(R.id.item_discover_recommend_learn_count_view);

        // Computed once at construction, so a later change in screen width is not picked up until
        // the view is rebuilt.
        contentWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15.0F) * 2;

        applyHorizontalPadding();
    }

    protected void applyHorizontalPadding() {
        int margin = DensityUtils.dp2px(getContext(), 15.0F);
        setPadding(margin, 0, margin, 0);
    }

    /**
     * Fills the course card from one goods bean: the info line comes from a formatted string
     * resource taking lesson_count and hours, and the learner text is buyer_count + bought_count
     * followed by a fixed suffix.
     */
    public void setShortCourseView(GoodsGroupListBean courseBean) {
        courseNameView.setText(courseBean.name);
        categoryView.setText(courseBean.getSecondCategoryName());
        String infoText = getContext().getString(
                R.string.discover_recommend_course_notice, courseBean.lesson_count, courseBean.hours);
        infoView.setText(infoText);
        String learnCount = String.valueOf(courseBean.buyer_count + courseBean.bought_count) + "人在学";
        learnCountView.setText(learnCount);
    }

    /**
     * Only the first entry of goodsList is shown; a null or empty list hides the card. The click
     * listener is attached in both cases.
     */
    public void bindCourse(ArticleInfo data, View.OnClickListener clickListener) {
        if (data.goodsList != null && data.goodsList.size() > 0) {
            setShortCourseView(data.goodsList.get(0));
            recommendCourseRoot.setVisibility(View.VISIBLE);
        } else {
            recommendCourseRoot.setVisibility(GONE);
        }
        recommendCourseRoot.setOnClickListener(clickListener);
    }

    /**
     * On a recycled view the existing adapter is reused and notified rather than replaced, and the
     * column count always comes from the adapter's item count after the new images are set.
     */
    public void bindPictures(ArticleInfo data) {
        DiscoverShortPicListAdapter adapter;
        if (picRecyclerView.getAdapter() == null) {
            adapter = new DiscoverShortPicListAdapter(getContext());
            adapter.setImages(data.shortArticlePictures);
            picRecyclerView.setAdapter(adapter);
        } else {
            adapter = (DiscoverShortPicListAdapter) picRecyclerView.getAdapter();
            adapter.setImages(data.shortArticlePictures);
            adapter.notifyDataSetChanged();
        }
        final int count = adapter.getItemCount();
        if (count > 1) {
            // Two or four pictures give two columns; three, or five and more, give three; zero or
            // one falls to the single-column branch below.
            boolean isThreeCol = count == 2 || count == 4 ? false : true;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isThreeCol ? 3 : 2);
            layoutManager.setAutoMeasureEnabled(true);
            picRecyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
            layoutManager.setAutoMeasureEnabled(true);
            picRecyclerView.setLayoutManager(layoutManager);
        }
        // The decoration is added only on the first bind, so spacing does not pile up each time a
        // recycled view is bound again.
        if (picRecyclerView.getItemDecorationCount() == 0) {
            DiscoverGridImgItemDecoration decoration = new DiscoverGridImgItemDecoration(getContext());
            picRecyclerView.addItemDecoration(decoration);
        }

    }

    /**
     * Empty content clears the title, hides the show-total view and returns.
     */
    public void bindContent(ArticleInfo data, boolean shortPic) {
        if (TextUtils.isEmpty(data.content)) {
            titleView.setText("");
            showTotalView.setVisibility(View.GONE);
            return;
        }
        String showText;
        if (data.isStick()) {
            final String indent = shortPic ? "  " : "";
            showText = indent + data.content;
        } else {
            showText = data.content;
        }
        Spannable contentHandledSpan = createStickSpannable(data.isStick(), shortPic, showText);
        // Lines are measured on the plain string, not the image span. A null result means the text
        // fits in five lines, and the full spannable is kept.
        String longContent = getEllipsizedText(titleView, contentWidth, 5, contentHandledSpan.toString());
        if (TextUtils.isEmpty(longContent)) {
            showTotalView.setVisibility(View.GONE);
            applyTopicAndUserSpans(data, contentHandledSpan);
        } else {
            // The cut text is a new string, so the spannable is rebuilt to put the stick icon back
            // before topic and user spans are added.
            contentHandledSpan = createStickSpannable(data.isStick(), shortPic, longContent);
            showTotalView.setVisibility(View.VISIBLE);
            applyTopicAndUserSpans(data, contentHandledSpan);
        }
        titleView.setText(contentHandledSpan);
    }

    protected void applyTopicAndUserSpans(ArticleInfo data, Spannable spannable) {
        TextSpanUtils.addTopicSpans(spannable, data.getArticleTopics());
        TextSpanUtils.addUserSpans(spannable, data.getArticleATUsers());
    }

    /**
     * 创建置顶标识
     */
    protected SpannableString createStickSpannable(boolean isStick, boolean needStickPreString, String showText) {
        final SpannableString contentHandledSpan = new SpannableString(showText);
        if (isStick && needStickPreString) {
            // Covers only character 0, which is why bindContent prefixes spaces: the icon replaces
            // the first space instead of hiding a real character.
            contentHandledSpan.setSpan(
                    ResourceImageSpanFactory.create(getContext(), R.mipmap.discover_stick_type_icon),
                    0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return contentHandledSpan;
    }

    /**
     * 计算文本长度并且截断
     */
    protected String getEllipsizedText(TextView tv, int maxWidth, int maxLines, String text) {
        TextPaint paint = tv.getPaint();
        StaticLayout staticLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), 0.0f, false);
        int lineCount = staticLayout.getLineCount();
        if (lineCount > maxLines) {
            // Text of the last allowed line, at index maxLines - 1.
            String vLine = text.substring(staticLayout.getLineStart(maxLines - 1), staticLayout.getLineStart(maxLines));
            float vLinePercent = paint.measureText(vLine) / maxWidth;
            int offset;
            // If that line fills more than 60% of the width, (int)(fraction * 8) characters are
            // dropped to make room for "...". For example, a line at 0.9 of the width loses 7
            // characters, while one at 0.5 loses none.
            if (vLinePercent > 0.6f) {
                offset = (int) (vLinePercent * 8);
            } else {
                offset = 0;
            }
            int end = staticLayout.getLineStart(maxLines) - offset;
            String validText = text.substring(0, end);
            return validText.replaceAll("\\s+$", "") + "...";
        } else {
            return null;
        }
    }

    /**
     * Called from the constructor through initViews, so an override runs before the subclass's own
     * fields are initialized and must not depend on them.
     */
    protected int getContentLayoutResourceId() {
        return R.layout.layout_discover_short_article_view;
    }

}
