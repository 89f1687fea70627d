/*
 * Fills one row of a question list. setContent copies a question's fields into the child views
 * that initViews finds once. When the question carries no category name, the exam name comes from
 * a category looked up in local storage. The reply line is built as styled text: CenterImageSpan
 * icons for an unread reply to the current user and for an accepted reply, then a bold heading,
 * then the reply stripped of HTML. Every view is overwritten on each setContent call, so a
 * recycled row shows no stale data.
 */
package com.zaltenex.newclass.faq.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.data.server.entity.Category;
import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 问题列表Item项
 */
public class FAQItemView extends RelativeLayout {

    FAQQuestionTypeImageView questionTypeView;
    TextView examNameView;
    TextView questionContentView;
    TextView replyContentView;
    TextView questionTimeView;
    TextView likeCountView;
    TextView collectionCountView;

    FAQQuestion question;

    /**
     * One instance is shared by every row and formats the creation time as year-month-day in the
     * default locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public FAQItemView(Context context) {
        super(context);
        initViews();
    }

    public FAQItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself (attachToRoot true), so the lookups below
        // search its new children. getLayoutResourceId runs from the constructor, so an override
        // must not depend on subclass fields, which are not yet assigned.
        View rootView = LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this, true);
        questionTypeView = rootView.findViewById(R.id.question_type);
        examNameView = rootView.findViewById(R.id.text_exam_name);
        questionContentView = rootView.findViewById(R.id.text_question_content);
        replyContentView = rootView.findViewById(R.id.text_reply_content);
        questionTimeView = rootView.findViewById(R.id.text_question_time);
        likeCountView = rootView.findViewById(R.id.text_like_count);
        collectionCountView = rootView.findViewById(R.id.text_collection_count);


    }

    public void setContent(FAQQuestion question) {
        this.question = question;
        questionTypeView.setSource(question.source);

        // The name sent with the question wins. Otherwise category_id is resolved through local
        // storage, and an empty name is shown if no category is found.
        String examName = "";
        if (TextUtils.isEmpty(question.category_name)) {
            Category category = StorageManager.getInstance().getCategoryStorage().getCategoryById(question.category_id);
            examName = category != null ? category.name : "";
        } else {
            examName = question.category_name;
        }
        examNameView.setText(examName);

        //设置问题回复
        if (question.is_frozen == 1) {
            // A frozen question shows a fixed notice and skips the reply entirely, even when an
            // answer exists.
            replyContentView.setText("问题已冻结");
        } else {
            // A reply is rendered only when status is non-zero and an answer object is present.
            // Otherwise a no-reply notice is shown.
            if (question.status != 0 && question.question_answer != null) {
                SpannableStringBuilder spannable = new SpannableStringBuilder();

                // The characters covered by an ImageSpan are drawn as one image whose width comes
                // from the drawable. The spaces only mark the span's place in the text.
                if (question.user_id == UserUtils.getUserId() && question.question_answer.is_read == 0) {
                    CenterImageSpan newSpan = new CenterImageSpan(getContext(), R.mipmap.icon_faq_reply_type_new);
                    int start = spannable.length();
                    spannable.append("       ");
                    spannable.append(" ");
                    spannable.setSpan(newSpan, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (question.question_answer.is_best == 1) {
                    CenterImageSpan acceptSpan = new CenterImageSpan(getContext(), R.mipmap.icon_faq_reply_type_accept);
                    int start = spannable.length();
                    spannable.append("      ");
                    spannable.setSpan(acceptSpan, start, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                int start = spannable.length();
                spannable.append(" 老师回复:");
                StyleSpan replyTitleSpan = new StyleSpan(Typeface.BOLD);
                int end = spannable.length();
                spannable.setSpan(replyTitleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (question.question_answer.content != null ) {
                    String content = question.question_answer.content.text;

                    if (!TextUtils.isEmpty(content)) {
                        // Html.fromHtml can leave trailing newlines after block markup. The loop
                        // strips them so the reply doesn't end in blank lines.
                        content = Html.fromHtml(content).toString();
                        while (content.endsWith("\n")) {
                            content = content.substring(0, content.length() - 1);
                        }

                        spannable.append(content);
                    }
                }
                replyContentView.setText(spannable);
            } else {
                replyContentView.setText("暂无老师回答");
            }
        }

        questionContentView.setText(Html.fromHtml(question.title));

        String createTime = DATE_FORMAT.format(question.created_time);
        questionTimeView.setText(createTime);

        // With no answer the like count shows 0. The collection count always comes from the
        // question itself.
        String likeNum = (question.question_answer != null) ? FormatUtils.formatCount(question.question_answer.like_num) : "0";
        likeCountView.setText(likeNum + "点赞");

        String collectionNum = FormatUtils.formatCount(question.collection_num);
        collectionCountView.setText(collectionNum + "收藏");
    }

    /**
     * A subclass may return another layout, but it must still contain every id looked up in
     * initViews.
     */
    protected int getLayoutResourceId() {
        return R.layout.layout_faq_item;
    }
}
