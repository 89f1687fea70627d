/*
 * Shows a FAQ summary panel: setFAQQuestionList rebuilds the layout, shows only the first question
 * (or a no-questions message) and a "view all" link with the given total, and forwards the more,
 * ask and item taps to an optional listener. The first question is kept in faqQuestion so the like
 * and collect count methods can change it in place. They then redraw the item view, but only when
 * the given id matches that question. Before the first setFAQQuestionList call faqQuestion is
 * null, so those methods do nothing.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.faq.ui.FAQItemView;

import java.util.List;

public class QuestionFAQView extends LinearLayout {

    /**
     * First entry of the last non-empty list passed in; both the item click and the count methods
     * read it.
     */
    FAQQuestion faqQuestion;

    private class ViewHolder {
        LinearLayout rootView;

        View faq_question_loading_view;
        FAQItemView faq_itemview;
        View text_no_faq_question;
        TextView text_ask;
        TextView text_more;
    }

    ViewHolder holder;

    /**
     * May be null and may be set at any time; each click checks it when it happens, so registering
     * it after setFAQQuestionList still works.
     */
    private onEventListener mOnEventListener;

    public void setOnEventListener(onEventListener mOnEventListener) {
        this.mOnEventListener = mOnEventListener;
    }

    public interface onEventListener {
        void onMoreClick();

        void onAskClick();

        void onItemClick(FAQQuestion faq);
    }

    public QuestionFAQView(Context context) {
        super(context);
    }

    public QuestionFAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionFAQView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * list must be non-null; an empty list hides the item view and the more link and shows the
     * no-question text instead. total is only displayed and is not checked against list.size().
     */
    public void setFAQQuestionList(List<FAQQuestion> list, int total) {
        removeAllViews();
        holder = new ViewHolder();
        holder.rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_faq_view, null);

        holder.faq_question_loading_view = holder.rootView.findViewById(R.id.faq_question_loading_view);
        holder.faq_itemview = (FAQItemView) holder.rootView.findViewById(R.id.faq_itemview);
        holder.text_no_faq_question = holder.rootView.findViewById(R.id.text_no_faq_question);
        holder.text_ask = (TextView) holder.rootView.findViewById(R.id.text_ask);
        holder.text_more = (TextView) holder.rootView.findViewById(R.id.text_more);

        // The loading view is hidden on every call to this method.
        holder.faq_question_loading_view.setVisibility(GONE);

        addView(holder.rootView);

        if (list.size() == 0) {
            holder.text_no_faq_question.setVisibility(VISIBLE);
            holder.faq_itemview.setVisibility(GONE);
            holder.text_more.setVisibility(GONE);
        } else {
            faqQuestion = list.get(0);
            holder.text_no_faq_question.setVisibility(GONE);
            holder.faq_itemview.setVisibility(VISIBLE);
            holder.faq_itemview.setContent(faqQuestion);
            holder.text_more.setVisibility(VISIBLE);
            holder.text_more.setText("查看全部 " + total);
        }

        holder.text_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onMoreClick();
                }
            }
        });

        holder.text_ask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onAskClick();
                }
            }
        });

        holder.faq_itemview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onItemClick(faqQuestion);
                }
            }
        });
    }

    /**
     * Adds like_num to the matched question's like count. A question with no question_answer keeps
     * its count but is still redrawn. Calling decreaseLikeNumber with the same id and amount
     * reverses the change.
     */
    public void increaseLikeNumber(long id, int like_num) {
        if (faqQuestion != null && faqQuestion.id == id) {
            if (faqQuestion.question_answer != null) {
                faqQuestion.question_answer.like_num += like_num;
            }
            if (holder != null) {
                holder.faq_itemview.setContent(faqQuestion);
            }
        }
    }

    public void decreaseLikeNumber(long id, int like_num) {
        if (faqQuestion != null && faqQuestion.id == id) {
            if (faqQuestion.question_answer != null) {
                faqQuestion.question_answer.like_num -= like_num;
            }
            if (holder != null) {
                holder.faq_itemview.setContent(faqQuestion);
            }
        }
    }

    /**
     * Same id matching as the like methods, but collection_num sits on the question itself, so
     * there is no null check before changing it.
     */
    public void increseCollectNumber(long id, int colloct_num) {
        if (faqQuestion != null && faqQuestion.id == id) {
            faqQuestion.collection_num += colloct_num;
            if (holder != null) {
                holder.faq_itemview.setContent(faqQuestion);
            }
        }
    }

    public void decreaseCollectNumber(long id, int colloct_num) {
        if (faqQuestion != null && faqQuestion.id == id) {
            faqQuestion.collection_num -= colloct_num;
            if (holder != null) {
                holder.faq_itemview.setContent(faqQuestion);
            }
        }
    }
}
