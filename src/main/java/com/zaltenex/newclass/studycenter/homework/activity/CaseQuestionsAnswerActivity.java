/*
 * Shows one child topic of a case question for answering, or, in analyze mode, with its reference
 * answer and analysis. The topic arrives as a Serializable extra, and its start time is stamped on
 * open. On submit the chosen options become a HomeworkAnswer set on the topic, the end time is
 * stamped, and the topic is broadcast as action_case_question_finish within this app before the
 * screen closes.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlanex.android.platform.widgets.TitleBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionOptionView;

/**
 * Answers (or, in analyze mode, shows the analysis of) one child topic of a case question. On
 * confirm the answered topic is broadcast as "action_case_question_finish" to the question screen.
 */
public class CaseQuestionsAnswerActivity extends AppBaseActivity implements View.OnClickListener {

    private static final String EXTRA_TOPIC = "extra_topic";
    private static final String EXTRA_IS_ANALYZE = "extra_is_analyze";

    private Homework.Topic topic;
    private QuestionOptionView optionView;

    /**
     * The topic must be Serializable to go in the Intent; isAnalyze picks the mode.
     */
    public static void start(Context context, Homework.Topic topic, boolean isAnalyze) {
        Intent intent = new Intent(context, CaseQuestionsAnswerActivity.class);
        intent.putExtra(EXTRA_TOPIC, topic);
        intent.putExtra(EXTRA_IS_ANALYZE, isAnalyze);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_questions_answer);
        topic = (Homework.Topic) getIntent().getSerializableExtra(EXTRA_TOPIC);
        boolean isAnalyze = getIntent().getBooleanExtra(EXTRA_IS_ANALYZE, false);
        // Without a topic there is nothing to show, so the screen closes at once.
        if (topic == null) {
            finish();
            return;
        }
        // Paired with endTime set on submit, this gives the time spent on the topic.
        topic.startTime = System.currentTimeMillis();

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(isAnalyze ? "小题解析" : "小题作答");
        TextView contentView = findViewById(R.id.case_question_content_view);
        contentView.setText(topic.content);
        optionView = findViewById(R.id.case_question_option_view);
        // The option layout depends on the topic's question type.
        optionView.setOptions(topic, topic.qtype);
        optionView.setAnalyzed(isAnalyze);

        View submitView = findViewById(R.id.case_question_submit_view);
        TextView analyzeView = findViewById(R.id.case_question_analyze_view);
        // In analyze mode the submit button is hidden and gets no listener, so nothing is
        // broadcast.
        if (isAnalyze) {
            submitView.setVisibility(View.GONE);
            analyzeView.setVisibility(View.VISIBLE);
            // With no analysis the text reads 参考答案：A then 解析：暂无解析, for an answer option of A; a
            // null answer option shows as empty.
            analyzeView.setText("参考答案：" + (topic.answerOption == null ? "" : topic.answerOption)
                    + "\n解析：" + (TextUtils.isEmpty(topic.analysisText) ? "暂无解析" : topic.analysisText));
        } else {
            submitView.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.case_question_submit_view) {
            HomeworkAnswer answer = new HomeworkAnswer();
            answer.answer = optionView.getAnswers();
            answer.questionId = topic.qId;
            answer.topicId = topic.id;
            // The answer travels back on the topic itself, inside the broadcast.
            topic.userAnswer = answer;
            topic.endTime = System.currentTimeMillis();
            Intent intent = new Intent("action_case_question_finish");
            // setPackage keeps the broadcast within this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("topic", topic);
            sendBroadcast(intent);
            finish();
        }
        // Every click is reported to the analytics helper, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
