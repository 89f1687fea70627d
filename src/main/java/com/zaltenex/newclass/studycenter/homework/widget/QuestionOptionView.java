/*
 * Shows a question's answer area as a vertical list of rows, built by one of the two setOptions
 * overloads: choice rows with a checkbox, editable blank rows, or a case header with one row per
 * sub-topic that opens an answer screen. Each row is an OptionItem kept in optionList and also set
 * as its root view's tag, so the shared click listeners get the item back from the tapped view.
 * Both overloads clear the old rows before building new ones. Selection and blank edits are
 * reported to the host as they happen, and getAnswers reads the current state back as strings.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.htmlparser.HtmlElement;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.activity.CaseQuestionsAnswerActivity;
import com.zaltenex.newclass.utils.CollectionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 题目选项 View，包括选框 和 内容
 */
public class QuestionOptionView extends LinearLayout {
    /**
     * Rows in display order. An item's index here equals its itemPosition, and for blank rows it
     * picks which saved answer fills the row and where getAnswers places its text. The case header
     * row is not in this list.
     */
    private ArrayList<QuestionOptionView.OptionItem> optionList = new ArrayList();
    /**
     * Read when a choice row is created: while true, new rows get no click listener, so their
     * selection cannot change.
     */
    private boolean isShowAnalyze = false;
    private QuestionOptionView.OnOptionSelectedListener onOptionSelectedListener;
    private OptionErrorListener optionErrorListener;

    public QuestionOptionView(Context context) {
        super(context);
    }

    public QuestionOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only a change from off to on strips the listeners, and only from rows that have a checkbox.
     * Turning it off affects rows added later, not existing ones.
     */
    public void setAnalyzed(boolean isShowAnalyze) {
        if (this.isShowAnalyze != isShowAnalyze && isShowAnalyze) {
            for (QuestionOptionView.OptionItem option : this.optionList) {
                if (option.optionCheckbox != null) {
                    option.rootView.setOnClickListener((View.OnClickListener) null);
                }
            }
        }
        this.isShowAnalyze = isShowAnalyze;
    }

    public void clearOptions() {
        // Views are removed whenever optionList or this view has content. The case-question header
        // is not in the list, so the child count is checked as well.
        if (this.optionList.size() > 0 || this.getChildCount() > 0) {
            this.optionList.clear();
            this.removeAllViews();
        }
    }
    /**
     * 设置案例题选项
     */
    public void setOptions(Homework homework) {
        // The header goes straight into this view and is not added to optionList. Each sub-topic
        // row goes into the header's child container, so its itemPosition equals the loop index i.
        clearOptions();

        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item_an_li, null);
        TextView titleText = rootView.findViewById(R.id.option_title);
        titleText.setText("本题共有" + homework.topicList.size() + "道小题，点击作答");
        addView(rootView);

        //设置子题的答题情况
        LinearLayout questionViewGroup = (LinearLayout) rootView.findViewById(R.id.child_question_item_view);
        for (int i = 0; i < homework.topicList.size(); i++) {
            Homework.Topic topic = homework.topicList.get(i);
            OptionItem mOptionItem = new OptionItem();
            mOptionItem.itemPosition = optionList.size();

            mOptionItem.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item_an_li_item, null);
            mOptionItem.title = mOptionItem.rootView.findViewById(R.id.title);
            mOptionItem.answer_btn = mOptionItem.rootView.findViewById(R.id.answer_btn);

            // Tapping a row opens the answer screen for its topic. The handler reads the
            // OptionItem from the tag set just below.
            mOptionItem.rootView.setOnClickListener(onCaseOptionItemClickListener);

            mOptionItem.topic = topic;
            mOptionItem.rootView.setTag(mOptionItem);
            mOptionItem.questionType = topic.qtype;

            questionViewGroup.addView(mOptionItem.rootView);
            optionList.add(mOptionItem);

            // A qtype outside 0 to 6 leaves the label empty, so the title shows only the number,
            // such as "3. ".
            String qTypeString = "";
            //根据题型获取题型名称
            switch (topic.qtype) {
                case 0:
                    qTypeString = "单选题";
                    break;
                case 1:
                    qTypeString = "多选题";
                    break;
                case 2:
                    qTypeString = "不定项题";
                    break;
                case 3:
                    qTypeString = "判断题";
                    break;
                case 4:   // 填空题
                    qTypeString = "填空题";
                    break;
                case 5:  // 简答题
                    qTypeString = "简答题";
                    break;
                case 6:
                    qTypeString = "案例题";
                    break;
                default:
                    break;
            }
            // For example, the second topic with qtype 1 is titled "2. 多选题".
            mOptionItem.title.setText((i + 1) + ". " + qTypeString);
            // A topic counts as answered only if it has at least one saved answer entry. The
            // button is disabled in that case, but the row itself stays clickable.
            if (topic.userAnswer != null && topic.userAnswer.answer != null && topic.userAnswer.answer.size() > 0) {
                mOptionItem.answer_btn.setEnabled(false);
                mOptionItem.answer_btn.setText("已作答");
            } else {
                mOptionItem.answer_btn.setEnabled(true);
                mOptionItem.answer_btn.setText("未作答");
            }
        }

    }

    /**
     * qType 5 gives a single blank pre-filled with the first answer. Every other type gets one row
     * per option. For type 4 that means one blank per option, each pre-filled with the saved answer
     * at its own index.
     */
    public void setOptions(Homework.Topic topic, int qType) {
        clearOptions();
        if (qType == 5) {
            // 添加填空数据
            addFillBlankOption(true, topic.userAnswer != null && !CollectionUtils.isEmpty(topic.userAnswer.answer) ? topic.userAnswer.answer.get(0) : null);
        } else {
            // The non-blank path expects topic.optionList to be set; qType 4 still walks it so
            // there is one blank per option.
            for (int i = 0; i < topic.optionList.size(); ++i) {
                addOption(qType, topic.optionList.get(i), topic.userAnswer);
            }
        }

    }

    public void addOption(int qType, Homework.Option questionOption, HomeworkAnswer userAnswer) {
        switch (qType) {
            case 4:
                // 填空题
                addFillBlankOption(false, userAnswer != null && userAnswer.answer != null && userAnswer.answer.size() > optionList.size() ? userAnswer.answer.get(optionList.size()) : null);
                break;
            default:
                // 其他
                addNormalOption(qType, questionOption, userAnswer);
                break;
        }
    }

    /**
     * 添加填空题
     *
     * @param isOnlyBlank 是否为唯一填空
     * @param answer      答案
     */
    private void addFillBlankOption(boolean isOnlyBlank, String answer) {
        OptionItem mOptionItem = new OptionItem();
        mOptionItem.itemPosition = optionList.size();

        mOptionItem.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item_fill_blank, null);
        mOptionItem.optionFillView = mOptionItem.rootView.findViewById(R.id.question_option_fill_view);
        mOptionItem.rootView.setTag(mOptionItem);
        // The type is stored as 4 even when called for qType 5, so both kinds of blank are handled
        // the same way later.
        mOptionItem.questionType = 4;

        // A saved answer is shown as text in place of a hint. The hint number uses the list size
        // before this row is added, so the first blank reads 第1个.
        if (!TextUtils.isEmpty(answer)) {
            mOptionItem.optionFillView.setText(answer);
        } else {
            if (isOnlyBlank) {
                mOptionItem.optionFillView.setHint("请输入您的答案");
            } else {
                mOptionItem.optionFillView.setHint("请输入第" + (optionList.size() + 1) + "个空的答案");
            }
        }
        // Every edit reports the whole text of this one blank, without saying which blank changed.
        mOptionItem.optionFillView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onOptionSelectedListener != null) {
                    onOptionSelectedListener.onOptionBlankContentChange(s.toString());
                }
            }
        });

        // The row is added to optionList only after the hint is built, because the hint number
        // depends on the size before the add.
        addView(mOptionItem.rootView);
        optionList.add(mOptionItem);
    }

    /**
     * 添加一般选择题选项|单选|多选|判断
     *
     * @param qType          题型
     * @param questionOption 选项
     * @param userAnswer     用户答案
     */
    private void addNormalOption(int qType, Homework.Option questionOption, HomeworkAnswer userAnswer) {
        OptionItem mOptionItem = new OptionItem();
        mOptionItem.itemPosition = optionList.size();

        mOptionItem.rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_question_option_item, null);
        mOptionItem.optionCheckbox = mOptionItem.rootView.findViewById(R.id.option_checkbox);
        mOptionItem.optionTitle = mOptionItem.rootView.findViewById(R.id.option_title);
        mOptionItem.optionContentText = mOptionItem.rootView.findViewById(R.id.option_content_text);
        mOptionItem.optionContentPicture = mOptionItem.rootView.findViewById(R.id.option_content_picture);
        mOptionItem.rootView.setTag(mOptionItem);
        mOptionItem.questionType = qType;
        mOptionItem.questionOption = questionOption;
        // Text and picture start hidden and become visible only if the option content holds text
        // or image elements.
        initViewState(mOptionItem);
        addView(mOptionItem.rootView);
        optionList.add(mOptionItem);

        //选中事件
        if (!isShowAnalyze) {
            mOptionItem.rootView.setOnClickListener(selectOptionListener);
        }
        // 设置选择框背景
        switch (qType) {
            case 0:
            case 3:
                mOptionItem.optionCheckbox.setBackgroundResource(R.drawable.checkbox_single_question);
                break;
            case 1:
            case 2:
                mOptionItem.optionCheckbox.setBackgroundResource(R.drawable.checkbox_multi_question);
                break;
        }

        if (!TextUtils.isEmpty(questionOption.seq)) {
            mOptionItem.optionTitle.setText(questionOption.seq + ": ");
        }

        if (questionOption.contentHtmlElements != null) {
            ArrayList<String> imgUrlList = new ArrayList();
            StringBuffer stringBuffer = new StringBuffer();
            // Text values are joined, but a "\n" element that follows text already ending in a
            // newline is dropped. For example, "A", "\n", "\n", "B" becomes "A\nB". The text and
            // the image list are pushed to their views after each element, so the last pass sets
            // the final state.
            for (HtmlElement el : questionOption.contentHtmlElements) {
                if (el.type.equals("text")) {
                    //题目选项文字内容连续两次换行，则显示一次
                    if (el.value.equals("\n") && stringBuffer.toString().endsWith("\n")) {
                        continue;
                    }
                    stringBuffer.append(el.value);
                    mOptionItem.optionContentText.setVisibility(View.VISIBLE);
                } else if (el.type.equals("image")) {
                    imgUrlList.add(el.url);
                }

                if (imgUrlList.size() > 0) {
                    mOptionItem.optionContentPicture.setVisibility(View.VISIBLE);
                    mOptionItem.optionContentPicture.setImageData(imgUrlList);
                }
                mOptionItem.optionContentText.setText(stringBuffer.toString());
            }
        } else {
            // The row is still added, just with empty content, after the error listener is told.
            Logger.d("question", "onOptionInfoError ---");
            onOptionInfoError();
        }

        //设置用户选中答案
        if (userAnswer != null && userAnswer.answer != null) {
            for (String answer : userAnswer.answer) {
                if (answer.equals(questionOption.seq)) {
                    mOptionItem.optionCheckbox.setSelected(true);
                }
            }
        }
    }

    private void onOptionInfoError() {
        if (optionErrorListener != null) {
            optionErrorListener.onOptionInfoError();
        }
    }

    public void setOptionErrorListener(OptionErrorListener optionErrorListener) {
        this.optionErrorListener = optionErrorListener;
    }

    private void initViewState(OptionItem mOptionItem) {
        mOptionItem.optionContentText.setVisibility(View.GONE);
        mOptionItem.optionContentPicture.setVisibility(View.GONE);
    }

    /**
     * Choice rows add the seq of each selected option in row order. Blank rows keep their index: an
     * empty blank before a filled one adds "", and empty blanks at the end add nothing. For example,
     * "x", "", "y" gives ["x", "", "y"], and "x", "" gives ["x"].
     */
    public ArrayList<String> getAnswers() {
        ArrayList<String> answers = new ArrayList<>();
        for (int i = 0; i < optionList.size(); i++) {
            OptionItem optionItem = optionList.get(i);
            // A checkbox marks a choice row and an edit field marks a blank row. Case rows have
            // neither and add nothing.
            if (optionItem.optionCheckbox != null) {
                if (optionItem.optionCheckbox.isSelected()) {
                    answers.add(optionItem.questionOption.seq);
                }
            } else if (optionItem.optionFillView != null) {
                if (!TextUtils.isEmpty(optionItem.optionFillView.getText().toString())) {
                    while (answers.size() < i) {
                        answers.add("");
                    }
                    answers.add(optionItem.optionFillView.getText().toString());
                }
            }
        }
        return answers;
    }

    public void setOnOptionSelectedListener(QuestionOptionView.OnOptionSelectedListener onOptionSelectedListener) {
        this.onOptionSelectedListener = onOptionSelectedListener;
    }

    /**
     * Types 0 and 3 act like radio buttons: every row is cleared and the tapped one is set, so
     * tapping a selected row keeps it selected and reports true. Other types toggle, so tapping a
     * selected multi-choice row reports false.
     */
    private View.OnClickListener selectOptionListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            QuestionOptionView.OptionItem optionItem = (QuestionOptionView.OptionItem) v.getTag();
            if (optionItem.questionType != 0 && optionItem.questionType != 3) {
                optionItem.optionCheckbox.setSelected(!optionItem.optionCheckbox.isSelected());
            } else {
                Iterator iterator = optionList.iterator();
                while (iterator.hasNext()) {
                    QuestionOptionView.OptionItem item = (QuestionOptionView.OptionItem) iterator.next();
                    // Each row in the list is expected to have a checkbox, as choice types build
                    // only choice rows.
                    item.optionCheckbox.setSelected(false);
                }
                optionItem.optionCheckbox.setSelected(true);
            }
            if (onOptionSelectedListener != null) {
                onOptionSelectedListener.onOptionSelectedChange(optionItem.optionCheckbox.isSelected());
            }
            // Reports the click to the Sensors analytics SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private View.OnClickListener onCaseOptionItemClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tag is the OptionItem set in setOptions(Homework), which carries the sub-topic
            // to open.
            QuestionOptionView.OptionItem optionItem = (QuestionOptionView.OptionItem) v.getTag();
            //跳转新题目
            CaseQuestionsAnswerActivity.start(getContext(), optionItem.topic, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Holds one row's views and data. Choice rows fill the checkbox, title and content fields,
     * blank rows fill only optionFillView, and case rows fill title, answer_btn and topic.
     * getAnswers and setAnalyzed tell the kinds apart by which views are null.
     */
    private class OptionItem {
        ImageView optionCheckbox;
        TextView optionTitle;
        TextView optionContentText;
        QuestionGridImageView optionContentPicture;
        EditText optionFillView;
        View rootView;
        int itemPosition;
        int questionType;
        Homework.Option questionOption;


        //案例题
        TextView title;
        TextView answer_btn;
        Homework.Topic topic;

    }

    /**
     * onOptionSelectedChange gets the tapped row's new selected state. onOptionBlankContentChange
     * gets the full text of the blank that was edited.
     */
    public interface OnOptionSelectedListener {
        void onOptionSelectedChange(boolean isSelected);

        void onOptionBlankContentChange(String answer);
    }

    public interface OptionErrorListener {
        void onOptionInfoError();
    }
}
