/*
 * Fills itself with the analysis part of a homework question, in one of two forms. setAnalyze
 * renders a single question from its first topic: text elements of the analysis are joined into
 * one string with stray quotes and newlines trimmed, image elements go to a picture grid, and an
 * empty result shows a placeholder. setCaseQuestionAnswer lists every sub-question of a case
 * question with its type and answer state, and each row calls CaseQuestionsAnswerActivity.start
 * for that sub-question. Both begin with removeAllViews, so a later call replaces the earlier
 * content. Both send rectify and share taps to mOnViewClickListener with the question's id.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.htmlparser.HtmlElement;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.activity.CaseQuestionsAnswerActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class QuestionAnalyzeView extends LinearLayout {
    /**
     * Holds the views of one inflated layout; setAnalyze fills the analysis fields, while
     * setCaseQuestionAnswer fills only rootView, title and answer_btn.
     */
    private class ViewHolder {
        LinearLayout rootView;
        TextView analyze_text_view;
        QuestionGridImageView analyze_picture_view;
        TextView display_list_rectify;
        TextView share_to_friend;

        TextView title;
        TextView answer_btn;
    }

    public interface OnViewClickListener {
        void onRectifyQuestionClick(long answerId);
        void onShareToFriendClick(long answerId);
    }

    /**
     * May be null; every click handler checks it before calling, so taps are then ignored apart
     * from tracking.
     */
    public OnViewClickListener mOnViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public QuestionAnalyzeView(Context context) {
        super(context);
    }

    public QuestionAnalyzeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionAnalyzeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs topicList to have at least one entry, because only the first topic is read.
     */
    public void setAnalyze(final Homework userQuestion) {
        removeAllViews();
        Homework.Topic topic = userQuestion.topicList.get(0);
        final ViewHolder viewHolder = new ViewHolder();
        // Types 0 to 5 share one layout; any other qtype adds nothing, leaving the view empty
        // after removeAllViews.
        switch (topic.qtype) {
            case 0: // 单选
            case 1: // 多选
            case 2: // 不定项
            case 3: // 判断
            case 4: // 填空
            case 5: // 简答
                viewHolder.rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_analyze, null);
                viewHolder.analyze_text_view = (TextView) viewHolder.rootView.findViewById(R.id.analyze_text_view);
                viewHolder.analyze_picture_view = (QuestionGridImageView) viewHolder.rootView.findViewById(R.id.analyze_picture_view);
                View rectify_share_view = viewHolder.rootView.findViewById(R.id.rectify_share_view);
                // The rectify and share row is hidden when the question itself, not its topic, has
                // qType 6.
                if (userQuestion.qType == 6) {
                    rectify_share_view.setVisibility(View.GONE);
                }
                viewHolder.display_list_rectify = viewHolder.rootView.findViewById(R.id.display_list_rectify);
                viewHolder.share_to_friend = viewHolder.rootView.findViewById(R.id.share_to_friend);
                viewHolder.display_list_rectify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onRectifyQuestionClick(userQuestion.id);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                viewHolder.share_to_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onShareToFriendClick(userQuestion.id);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                StringBuffer buffer = new StringBuffer();

                // Text elements are appended in order and image elements contribute their url to
                // the grid; elements of any other type are dropped. When the element list is null,
                // the picture grid keeps the layout's own visibility.
                if (topic.analysisHtmlElements != null ) {
                    ArrayList<String> imageUris = new ArrayList<>();
                    for (int i = 0; i < topic.analysisHtmlElements.size(); i++) {
                        HtmlElement element = topic.analysisHtmlElements.get(i);
                        if (element.type.equals("text")) {
                            // A lone quote as the very first or last element is skipped, so a list
                            // of quote, text, quote yields just the text.
                            if ( (i == 0 || i == topic.analysisHtmlElements.size() -1 ) && element.value.equals("\"")) {
                                continue;
                            }
                            // A newline element is dropped when the text already ends in a
                            // newline, so runs of newline elements collapse to one: a, newline,
                            // newline, b gives a, newline, b.
                            if ( element.value.equals("\n") && buffer.toString().endsWith("\n")) {
                            } else {
                                buffer.append("" + element.value);
                            }
                        } else if (element.type.equals("image")) {
                            imageUris.add(element.url);
                        }
                    }

                    if ( imageUris.size() > 0 ) {
                        viewHolder.analyze_picture_view.setVisibility(View.VISIBLE);
                        viewHolder.analyze_picture_view.setImageData(imageUris);
                    } else {
                        viewHolder.analyze_picture_view.setVisibility(View.GONE);
                    }
                }

                // 去除首尾多余的引号和换行
                if (!TextUtils.isEmpty(buffer.toString())) {
                    // A leading quote is removed only when the text does not also end with one, so
                    // a fully quoted text keeps both quotes.
                    if (buffer.toString().startsWith("\"")) {
                        if (!buffer.toString().endsWith("\"")) {
                            buffer.replace(0, 1, "");
                        }
                    }
                }
                // At most one leading and one trailing newline are removed; for quote, newline,
                // abc, newline, the steps give newline-abc-newline, then abc-newline, then abc.
                if (buffer.toString().startsWith("\n")) {
                    buffer.replace(0, 1, "");
                }
                if (buffer.toString().endsWith("\n")) {
                    buffer.replace(buffer.toString().length() - 1, buffer.toString().length(), "");
                }

                // An empty result, including one from a null element list, shows the no-analysis
                // placeholder instead of a blank line.
                viewHolder.analyze_text_view.setText("" + (TextUtils.isEmpty(buffer.toString()) ? "暂无解析" : buffer.toString()));
                addView(viewHolder.rootView);
                break;
        }
    }

    public void setCaseQuestionAnswer(final Homework userQuestion) {
        removeAllViews();
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item_an_li, null);
        (( TextView ) contentView.findViewById(R.id.option_title)).setText("本题共有" + userQuestion.topicList.size() + "道小题，点击作答");
        // The header states how many sub-questions follow, taken from topicList.size(); the rows
        // are added into child_question_item_view inside this layout.
        addView(contentView);
        LinearLayout child_question_item_view = (LinearLayout) contentView.findViewById(R.id.child_question_item_view);
        for (int i = 0; i < userQuestion.topicList.size(); i++) {
            Homework.Topic childTopic = userQuestion.topicList.get(i);
            AnswerDetail answerDetail = childTopic.answerDetail;
            String qType = "";
            ViewHolder holder = new ViewHolder();
            holder.rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item_an_li_item, null);
            // Each row carries its own topic as a tag, so the click handler reads the tapped
            // sub-question from the view instead of the loop variable.
            holder.rootView.setTag(childTopic);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Homework.Topic t = (Homework.Topic) v.getTag();
                    CaseQuestionsAnswerActivity.start(getContext(), t, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.title = (TextView) holder.rootView.findViewById(R.id.title);
            holder.answer_btn = (TextView) holder.rootView.findViewById(R.id.answer_btn);
            // The button only displays the answer state; it is disabled and has no listener of its
            // own.
            holder.answer_btn.setEnabled(false);
            child_question_item_view.addView(holder.rootView);

            // Maps qtype to a type label; an unlisted qtype leaves the label empty, so the title
            // reads just the number, such as "3. ".
            switch (childTopic.qtype) {
                case 0:
                    qType = "单选题";
                    break;
                case 1:
                    qType = "多选题";
                    break;
                case 2:
                    qType = "不定项题";
                    break;
                case 3:
                    qType = "判断题";
                    break;
                case 4:
                    qType = "填空题";
                    break;
                case 5:
                    qType = "简答题";
                    break;
                case 6:
                    qType = "案例题";
                    break;
            }
            holder.title.setText((i + 1) + ". " + qType);
            // Only isRight equal to 2 counts as correct; any other value with an answerDetail
            // present shows wrong, and a missing answerDetail shows not answered.
            if (answerDetail != null) {
                if (answerDetail.isRight == 2) {
                    holder.answer_btn.setText("回答正确");
                } else {
                    holder.answer_btn.setText("回答错误");
                }
            } else {
                holder.answer_btn.setText("未作答");
            }
        }
        final View rectify_share_view = contentView.findViewById(R.id.rectify_share_view);
        // Always shown here, unlike setAnalyze, which hides it for qType 6.
        rectify_share_view.setVisibility(View.VISIBLE);

        final TextView display_list_rectify = contentView.findViewById(R.id.display_list_rectify);
        final TextView share_to_friend = contentView.findViewById(R.id.share_to_friend);
        // Both buttons report the id of the whole case question, not that of a sub-question.
        display_list_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onRectifyQuestionClick(userQuestion.id);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        share_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onShareToFriendClick(userQuestion.id);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
