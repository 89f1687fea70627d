/*
 * Base for CSPro single-question screens. It reads the category, knowledge and parent-resource
 * extras and hands them to every answer fragment it builds. It keeps the collect button in step
 * with `collectResult` for the current question: after each collect or cancel callback, and on
 * each page change through `logStudyPage`. It shows the assist-kit entry when feedback exists. It
 * gives subclasses helpers to clear topic results, record the server submission id with a status,
 * and send a study log tied to the parent resource.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.data.server.cspro.entity.CSProAssistKitFeedbackBean;
import com.velrono.data.server.cspro.entity.CSProQuestionStudyLog;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.cspro.activity.CSProAssisKitActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class CSProBaseQuestionActivity extends CSProBaseQuestionAndPaperActivity {

    /**
     * Each id falls back to -1 when its extra is absent. The values are copied into every fragment
     * in `createQuestionFragment` and are also passed to the assist-kit launch.
     */
    protected int categoryId = -1;
    protected int secondCategoryId = -1;
    protected int knowledgeId = -1;
    protected String knowledgeName;
    protected TextView bottomMiddleText;

    /**
     * Optional. `submitStudyLog` sets the resource id and type only when this is non-null.
     */
    protected CSProResource parentResource;

    protected TextView collectText;
    protected ImageView studyKitView;

    /**
     * Stays null until a subclass assigns it. `showAssistKitEntry` receives it as an argument
     * instead of reading the field.
     */
    protected List<CSProAssistKitFeedbackBean> assistKitFeedbackList;
    protected List<CSProQuestionStudyLog.QuestionStudyLog> questionStudyLogs = new ArrayList<>();
    // 服务端作答记录ID
    protected int userHomeworkId;

    @Override
    protected QuestionViewFragment createFragment(int index) {
        // Delegates so that subclasses can override `createQuestionFragment`, which returns the
        // concrete fragment type.
        return createQuestionFragment(index);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        categoryId = getIntent().getIntExtra("category_id", -1);
        secondCategoryId = getIntent().getIntExtra("second_category_id", -1);
        knowledgeId = getIntent().getIntExtra("knowledgeId", -1);
        knowledgeName = getIntent().getStringExtra("knowledgeName");
        parentResource = getIntent().getParcelableExtra("parent_resource");
    }

    @Override
    protected void initViews() {
        // The base views come first. `updateBottomBar` runs last because subclass versions write
        // to `bottomMiddleText`, which must already be assigned above.
        super.initViews();
        bottomMiddleText = findViewById(R.id.bottom_bar_middle_text);
        bottomMiddleText.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.text_collect);
        collectText.setOnClickListener(this);
        studyKitView = (ImageView) findViewById(R.id.view_study_kit);
        updateBottomBar();
    }

    @Override
    protected void showAnalysisMode() {
        // Subclasses draw the bottom button and the title per mode, so both are redrawn after the
        // switch to analysis.
        super.showAnalysisMode();
        updateBottomBar();
        updateTitleViews();
    }

    @Override
    public void onCollectQuestionSuccess(long questionId) {
        // collectResult may be null. The event is still posted and the button refreshed.
        if (collectResult != null) {
            collectResult.put(questionId, true);
        }
        postCollectEvent();
        updateCollectButton();
    }

    @Override
    public void onCancelCollectQuestionSuccess(long questionId) {
        if (collectResult != null) {
            collectResult.put(questionId, false);
        }
        postCollectEvent();
        updateCollectButton();
    }

    private void postCollectEvent() {
        // No question id travels with the event. Listeners only learn that a collect state changed
        // somewhere.
        MessageEvent event = MessageEvent.create(MessageType.CSPRO_ON_QUESTION_COLLECT_EVENT);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void logStudyPage(int lastIndex, int currentIndex) {
        super.logStudyPage(lastIndex, currentIndex);
        // Page changes pass through here, so the button is refreshed for the new current question.
        updateCollectButton();
    }

    protected void updateCollectButton() {
        // The state is looked up for the question now on screen. Two text and color pairs mark
        // collected and not collected.
        boolean collected = isCollected(getCurrentQuestionId());
        if (collected) {
            collectText.setText("已收藏");
            collectText.setTextColor(0xFF24A0FF);
        } else {
            collectText.setText("收藏");
            collectText.setTextColor(0xFF2A2C34);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The parent handles the left text and the question card. This level adds only the collect
        // toggle.
        super.onClick(v);

        if (v.getId() == R.id.text_collect) {
            toggleCollect();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing when the layout has no `view_study_kit`. Each call replaces the click listener.
     * With an empty or null list the icon still shows, but a tap only records tracking.
     */
    public void showAssistKitEntry(final List<CSProAssistKitFeedbackBean> feedbackList) {
        if (studyKitView != null) {
            studyKitView.setVisibility(View.VISIBLE);
            studyKitView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (feedbackList != null && feedbackList.size() > 0) {
                        // `feedbackList` must really be an `ArrayList`, because the raw cast
                        // throws `ClassCastException` otherwise.
                        CSProAssisKitActivity.launch(CSProBaseQuestionActivity.this, categoryId,
                                secondCategoryId, goodsId, knowledgeId, knowledgeName, (ArrayList) feedbackList);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * i indexes questionInfos and must be in range. Each fragment gets this activity as option and
     * orientation listener, which is how answer edits reach updateBottomBar.
     */
    protected CSProQuestionAnswerFragment createQuestionFragment(int i) {
        CSProQuestionAnswerFragment fragment = CSProQuestionAnswerFragment.newInstance();
        fragment.setQuestionInfo(questionInfos.get(i));
        // The answer listener and `sourceType` come from the base activity, so every page reports
        // answers through the same listener.
        fragment.setOnAnswerListener(answerListener);
        fragment.setSourceType(sourceType);
        fragment.setKnowledgeId(knowledgeId);
        fragment.setKnowledgeName(knowledgeName);
        fragment.setSecondCategoryId(secondCategoryId);
        fragment.setCategoryId(categoryId);
        fragment.setOnOptionSelectedListener(this);
        fragment.setGoodsId(goodsId);
        fragment.setScreenOrientationChangeListener(this);
        return fragment;
    }

    @Override
    public void onScreenToHorizontal() {
        super.onScreenToHorizontal();
        // The bottom bar is hidden in landscape, and `onScreenToVertical` restores it.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onScreenToVertical() {
        super.onScreenToVertical();
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the answer result of every topic, so the next results start from none.
     */
    protected void resetAnswerStates() {
        for (HomeworkAnswerState state : questionInfos) {
            // States without a homework or without a topic list are skipped rather than failing.
            if (state.homework != null && state.homework.topicList != null) {
                for (com.velrono.data.server.entity.Homework.Topic topic : state.homework.topicList) {
                    topic.answerDetail = null;
                }
            }
        }
    }

    /**
     * Keeps the server's record id of this submission and sets the given status on every loaded
     * question.
     */
    protected void updateUserHomeworkId(int userHomeworkId, int status) {
        this.userHomeworkId = userHomeworkId;
        for (HomeworkAnswerState state : questionInfos) {
            // The status is applied to every loaded state, whether or not it was answered.
            state.status = status;
        }
    }

    /**
     * Only `categoryId` is sent, not the second category. `type` and `userAnswerId` come from the
     * caller; for example the consolidation screen passes its server answer id and type 5.
     */
    protected void submitStudyLog(long userAnswerId, int type) {
        CSProQuestionStudyLog log = new CSProQuestionStudyLog();
        log.setCategoryId(categoryId);
        if (parentResource != null) {
            log.setResourceId(parentResource.getResourceId());
            log.setResourceType(parentResource.getResourceType());
        }
        log.setType(type);
        log.setAnswerId(userAnswerId);
        // `studyLogOperator` is inherited, and the log is handed to it as is.
        studyLogOperator.submitQuestionStudyLog(log);
    }
}
