/*
 * Builds the answer panel for one homework topic: setAnswer clears the layout and, by the topic's
 * qtype, inflates either one selection-style row (qtype 0–3) or one fill-in row per option (qtype
 * 4–5, through addOneAnswer), while any other qtype leaves the view empty. Each row shows the
 * student's answer next to the correct answer and marks it right or wrong by background color or
 * icon. The student's answer comes from the topic's userAnswer, then its answerDetail, then the
 * last saved answer in questionAnswerDetail. The static helpers turn answer lists into strings.
 * parseAnswerStr must run before answerStr is read, because it is what fills answerStr and answers
 * from last_answer.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.htmlparser.HtmlElement;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.QuestionAnswerDetail;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.utils.NetSpeedFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerView extends LinearLayout {
    /**
     * Holds the views of the row being built; one instance is reused for every row in a call, so
     * each fill-in row overwrites the fields after the previous row has already been added to the
     * layout.
     */
    private class ViewHolder {
        LinearLayout rootView;

        TextView user_answer;
        TextView right_answer;
        TextView answer_title;
        ImageView answer_image;
    }

    public QuestionAnswerView(Context context) {
        super(context);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnswer(Homework.Topic topic) {
        // Clearing first lets the same view be rebound to another topic without old rows piling up
        // above the new ones.
        removeAllViews();

        ViewHolder holder = new ViewHolder();

        // Either detail object may be null; the branches below check them before each use.
        AnswerDetail answerDetail = topic.answerDetail;
        QuestionAnswerDetail questionAnswerDetail = topic.questionAnswerDetail;

        switch (topic.qtype) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Fills questionAnswerDetail.answerStr from last_answer so the right/wrong check
                // below can compare it with answerOption; it changes nothing if the detail is null
                // or last_answer is empty.
                parseAnswerStr(questionAnswerDetail);

                holder.rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_answer_select, null);

                holder.user_answer = (TextView) holder.rootView.findViewById(R.id.user_answer);
                holder.right_answer = (TextView) holder.rootView.findViewById(R.id.right_answer);

                // Right/wrong order: a present answerDetail decides alone, where isRight == 2
                // means right and any other value wrong. Otherwise the parsed answerStr is
                // compared with answerOption, and failing that the comma-joined userAnswer list
                // is. With none of these, the answer is marked wrong.
                if (answerDetail != null) {
                    if (answerDetail.isRight == 2) {
                        //整做正确
                        holder.user_answer.setBackgroundColor(Color.parseColor("#31b066"));
                    } else {
                        //整做错误
                        holder.user_answer.setBackgroundColor(Color.parseColor("#e04d2c"));
                    }
                } else {
                    if (questionAnswerDetail != null) {
                        if (!TextUtils.isEmpty(questionAnswerDetail.answerStr)) {
                            // Exact string match: last_answer ["A","C"] gives answerStr "A,C",
                            // which counts as right only if answerOption is exactly "A,C", in the
                            // same order and with no spaces.
                            if (questionAnswerDetail.answerStr.equals(topic.answerOption)) {
                                //选择正确
                                holder.user_answer.setBackgroundColor(Color.parseColor("#31b066"));
                            } else {
                                //选择错误
                                holder.user_answer.setBackgroundColor(Color.parseColor("#e04d2c"));
                            }
                        } else {
                            Logger.d("", "get last question answer error : " + questionAnswerDetail.last_answer);
                            if (topic.userAnswer != null &&
                                    topic.userAnswer.answer != null && topic.userAnswer.answer.size() > 0) {
                                // Joined with commas, the same format parseAnswerStr produces, so
                                // both paths compare against answerOption in the same form.
                                String answer  = transformAnswersToAnswerString(topic.userAnswer.answer);
                                if (answer.equals(topic.answerOption)) {
                                    //选择正确
                                    holder.user_answer.setBackgroundColor(Color.parseColor("#31b066"));
                                } else {
                                    //选择错误
                                    holder.user_answer.setBackgroundColor(Color.parseColor("#e04d2c"));
                                }
                            } else {
                                //选择错误
                                holder.user_answer.setBackgroundColor(Color.parseColor("#e04d2c"));
                            }
                        }
                    } else {
                        //选择错误
                        holder.user_answer.setBackgroundColor(Color.parseColor("#e04d2c"));
                    }
                }

                // The prefix "正确答案\n" is 5 chars (four characters plus the newline), so the spans
                // starting at index 5 bold and enlarge only the answer text.
                SpannableString rightStr = new SpannableString("正确答案\n" + topic.answerOption);
                rightStr.setSpan(new StyleSpan(Typeface.BOLD), 5, rightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置粗体
                rightStr.setSpan(new RelativeSizeSpan(1.4f), 5, rightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.right_answer.setText(rightStr);

                String user_answer;
                // The display source order differs from the color check: userAnswer first, then
                // answerDetail, then answerStr, and a single space when none of them has anything.
                if (topic.userAnswer != null &&
                        topic.userAnswer.answer != null && topic.userAnswer.answer.size() > 0) {
                    // getStringAnswer joins with no separator, so [A, C] shows here as "AC" while
                    // the color check above used "A,C".
                    user_answer = QuestionAnswerView.getStringAnswer(topic.userAnswer.answer);
                } else {
                    if (answerDetail != null &&
                            answerDetail.answer != null && answerDetail.answer.size() > 0) {
                        user_answer = QuestionAnswerView.getStringAnswer(answerDetail.answer);
                    } else {
                        if (questionAnswerDetail != null && !TextUtils.isEmpty(questionAnswerDetail.answerStr)) {
                            user_answer = questionAnswerDetail.answerStr;
                        } else {
                            user_answer = " ";
                        }
                    }
                }

                // Same 5-character prefix layout as the correct answer, so index 5 again marks
                // where the student's answer starts.
                SpannableString userStr = new SpannableString("你的答案\n" + user_answer);
                userStr.setSpan(new StyleSpan(Typeface.BOLD), 5, userStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置粗体
                userStr.setSpan(new RelativeSizeSpan(1.4f), 5, userStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.user_answer.setText(userStr);

                StringBuffer stringBuffer = new StringBuffer();
                if (topic.analysisHtmlElements != null) {
                    for (HtmlElement element : topic.analysisHtmlElements) {
                        if (element.type.equals("text")) {
                            if (element.value.equals("\n")) {
                                if (stringBuffer.toString().endsWith("\n")) {
                                    continue;
                                }
                            }
                            stringBuffer.append(element.value);
                        }
                    }
                }

                addView(holder.rootView);
                break;
            case 4:
            case 5:
                // One fill-in row per option, matched to the student's answers by index; with no
                // options a single row at index 0 is still shown, and its correct answer is empty.
                if (topic.optionList != null && topic.optionList.size() > 0) {
                    for (int i=0; i<topic.optionList.size(); i++) {
                        addOneAnswer(topic, holder, i);
                    }
                } else {
                    addOneAnswer(topic, holder, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the row for the blank at position and appends it to this layout; the caller's
     * holder is overwritten on each call.
     */
    private void addOneAnswer(Homework.Topic topic, ViewHolder holder, int position) {
        AnswerDetail answerDetail = topic.answerDetail;
        QuestionAnswerDetail questionAnswerDetail = topic.questionAnswerDetail;

        holder.rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_question_answer_fill_blank, null);

        holder.user_answer = (TextView) holder.rootView.findViewById(R.id.user_answer);
        holder.right_answer = (TextView) holder.rootView.findViewById(R.id.right_answer);
        holder.answer_title = (TextView) holder.rootView.findViewById(R.id.answer_title);
        holder.answer_image = (ImageView) holder.rootView.findViewById(R.id.answer_image);

        // qtype 5 rows have no title; other rows are numbered from 1, so position 0 shows "填空1".
        if (topic.qtype == 5) {
            holder.answer_title.setVisibility(GONE);
        } else {
            holder.answer_title.setText("填空" + (position + 1));
        }
        String user_answer;
        // Each list source is used only if it has an entry at this position. The last_answer
        // fallback is the whole stored string, not one element of it, and " " is used only when
        // there is no questionAnswerDetail at all.
        if (topic.userAnswer != null && topic.userAnswer.answer != null && topic.userAnswer.answer.size() > position) {
            user_answer = topic.userAnswer.answer.get(position);
        } else {
            if (answerDetail != null &&
                    answerDetail.answer != null && answerDetail.answer.size() > position) {
                user_answer = answerDetail.answer.get(position);
            } else {
                if (questionAnswerDetail != null) {
                    user_answer = questionAnswerDetail.last_answer;
                } else {
                    user_answer = " ";
                }
            }
        }

        SpannableString userStr = new SpannableString("您的答案：" + user_answer);

        // The icon rule differs from setAnswer: here only isRight == 0 counts as wrong, so any
        // other value, including 2, shows the right icon; with no answerDetail the wrong icon is
        // shown.
        if (answerDetail != null) {
            if (answerDetail.isRight == 0) {
                holder.answer_image.setImageResource(R.drawable.icon_wrong);
            } else {
                holder.answer_image.setImageResource(R.drawable.icon_right);
            }
        } else {
            holder.answer_image.setImageResource(R.drawable.icon_wrong);
        }

        holder.user_answer.setText(userStr);

        String answer;
        if (topic.optionList != null && topic.optionList.size() > position) {
            answer = topic.optionList.get(position).content;
        } else {
            answer = "";
        }

        // The option content is HTML; Html.fromHtml turns it into plain text before
        // NetSpeedFormatter.formatText. Its result follows the 5-character prefix "正确答案：", which
        // is exactly the range the grey span covers.
        SpannableString rightStr = new SpannableString("正确答案：" + NetSpeedFormatter.formatText(Html.fromHtml(answer).toString()));
        rightStr.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//"正确答案："颜色设为#999999
        holder.right_answer.setText(rightStr);

        addView(holder.rootView);
    }

    /**
     * Concatenates the entries in order with no separator; if the result is empty, a single space
     * is returned instead. For example, [A, B] gives "AB", and [] or [""] gives " ".
     */
    public static String getStringAnswer(List<String> answer) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < answer.size(); i++) {
            builder.append(answer.get(i));
        }
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * 将上次作答记录(JSON数组)解析为答案列表及逗号分隔的答案字符串
     */
    public static void parseAnswerStr(QuestionAnswerDetail questionAnswerDetail) {
        // Writes its results back into the given object rather than returning them; with a null
        // detail or an empty last_answer, answers and answerStr keep whatever they held before.
        if (questionAnswerDetail != null && !TextUtils.isEmpty(questionAnswerDetail.last_answer)) {
            //去掉所有的\\，兼容\\\\的情况
            String source = questionAnswerDetail.last_answer.replace("\\", "");
            Gson gson = new Gson();
            // Expects a JSON array of strings, e.g. ["A","C"] gives answers [A, C] and answerStr
            // "A,C". A null result becomes an empty list and an empty answerStr. Malformed JSON
            // is treated the same as a null result.
            List<String> list = null;
            try {
                list = (List<String>) gson.fromJson(source, new TypeToken<List<String>>() {
                }.getType());
            } catch (JsonParseException e) {
                list = null;
            }
            if (list == null) {
                list = new ArrayList<String>();
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                builder.append(list.get(i));
                if (i < list.size() - 1) {
                    builder.append(",");//使用多选的分割方式
                }
            }
            // Both fields are set together, so answers and answerStr always describe the same
            // parsed list.
            questionAnswerDetail.answers = list;
            questionAnswerDetail.answerStr = builder.toString();
        }
    }

    /**
     * Comma-joins in order with no trailing comma: [A, C] gives "A,C", [A] gives "A", and an empty
     * list gives "" (unlike getStringAnswer, which returns " ").
     */
    public static String transformAnswersToAnswerString(List<String> answers) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < answers.size(); i++) {
            builder.append(answers.get(i));
            if (i < answers.size() - 1) {
                builder.append(",");//使用多选的分割方式
            }
        }
        return builder.toString();
    }
}
