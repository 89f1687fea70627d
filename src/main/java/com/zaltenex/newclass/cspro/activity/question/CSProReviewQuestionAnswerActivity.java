/*
 * Runs a review-question session. start packs question ids, categories and goods into an intent,
 * readIntentExtras adds the names, and loadRemoteHomework fetches those questions with their
 * collect state before binding them. In answer mode the bottom button submits; a successful submit
 * attaches per-question results to the topics, writes them and the answers to the local database,
 * posts a completion event and offers to switch to analysis. In analysis mode (openType 2) the
 * same button opens today's study screen with the forwarded ids and names and closes this one.
 * assistKitFeedbackList is filled on submit and read when analysis is shown.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.response.CSProSubmitAnswerRes;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProTodayStudyActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.StringUtils2;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.yy.android.educommon.log.Logger;

/**
 * 复习题作答
 */
public class CSProReviewQuestionAnswerActivity extends CSProBaseQuestionActivity {

    /**
     * Display names received only through the intent; they are used solely when forwarding to the
     * today-study screen.
     */
    private String goodsName;
    private String categoryName;
    private String secondCategoryName;

    /**
     * Always opens in answer mode (openType 1). The extra keys must match the ones read in
     * readIntentExtras(); "questionPosition" is not set, so it falls back to 0.
     */
    public static void start(Context context, ArrayList<Long> questionIds, int categoryId, String categoryName,
                              int secondCategoryId, String secondCategoryName, int goodsId, String goodsName) {
        Intent intent = new Intent(context, CSProReviewQuestionAnswerActivity.class);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("openType", 1);
        intent.putExtra("questionType", 1);
        intent.putExtra("sourceType", 1);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("second_category_name", secondCategoryName);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goods_name", goodsName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Runs after the base method, then fills the names that start put into the intent. They
        // are later forwarded to CSProTodayStudyActivity.
        goodsName = getIntent().getStringExtra("goods_name");
        categoryName = getIntent().getStringExtra("category_name");
        secondCategoryName = getIntent().getStringExtra("second_category_name");
        currentIndex = getIntent().getIntExtra("questionPosition", 0);
    }

    @Override
    protected void updateTitleViews() {
        if (openType == 2) {
            middleText.setText("复习题解析");
        } else {
            middleText.setText("复习题");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void updateBottomBar() {
        // openType 2 is the analysis mode, matching the title set in updateTitleViews.
        if (openType == 2) {
            bottomMiddleText.setText("开始今日学习");
        } else {
            // In answer mode the submit button looks active once any question has an answer and
            // greyed otherwise, but its text is always the submit label. Because logStudyPage
            // calls this on every page change, the style follows answers as the user moves.
            if (hasAnyAnswer()) {
                bottomMiddleText.setBackgroundResource(R.drawable.question_view_bottom_bar_text_bg_blue);
                bottomMiddleText.setTextColor(Color.WHITE);
            } else {
                bottomMiddleText.setBackgroundResource(R.drawable.cspro_unsubmit_bg);
                bottomMiddleText.setTextColor(-6973278);
            }

            bottomMiddleText.setText("提交");
        }
    }

    @Override
    protected void loadRemoteHomework() {
        noDataView.setVisibility(View.GONE);
        // With no ids, no request is made and the empty view shows its message instead.
        if (questionIds == null || questionIds.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            errorText.setText("暂无相关作业");
            return;
        }
        // Unboxes the Long list into the primitive array that the request and the later comma join
        // take.
        long[] iIds = new long[questionIds.size()];
        for (int i = 0; i < questionIds.size(); i++) {
            iIds[i] = questionIds.get(i);
        }
        loadHomework(true, iIds);
    }

    private void loadHomework(final boolean showLoading, final long[] ids) {
        final IServerApi serverApi = DataManager.getInstance().getServerApi();
        // The homework request and the collect-state request in flatMap both run on the new
        // thread. The second call is synchronous, so its result is attached to the same response
        // before onNext binds it.
        compositeSubscription.add(serverApi.getHomeworkByIds(UserUtils.getToken(), UserUtils.getUserId(), lessonId, ids)
                .flatMap(new Func1<HomeworkListRes, Observable<HomeworkListRes>>() {
                    @Override
                    public Observable<HomeworkListRes> call(HomeworkListRes homeworkListRes) {
                        QuestionCollectResultRes resultRes = serverApi.getQuestionCollectResult(UserUtils.getToken(), StringUtils2.join(",", ids), 1);
                        // When collect state is missing, the homework is still bound, just without
                        // questionCollectResult.
                        if (resultRes != null && resultRes.data != null) {
                            homeworkListRes.questionCollectResult = resultRes.data;
                        }
                        return Observable.just(homeworkListRes);
                    }
                })
                .subscribeOn(Schedulers.newThread()).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (showLoading) {
                            ProgressDialogUtils.showProgressDialog(CSProReviewQuestionAnswerActivity.this);
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // On failure the empty view is shown without replacing the error text.
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(HomeworkListRes res) {
                        bindHomeworkList(res);
                    }
                }));
    }

    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        // Runs after the base refresh so the collect button reflects the collect state bound from
        // loadHomework.
        updateCollectButton();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base handler runs first for every click; only the bottom middle text is handled
        // here, and the click is tracked afterwards either way.
        super.onClick(v);
        if (v.getId() == R.id.bottom_bar_middle_text) {
            if (openType == 2) {
                CSProTodayStudyActivity.start(this, categoryId, categoryName, secondCategoryId,
                        secondCategoryName, goodsId, goodsName);
                this.finish();
            } else {
                onSubmitClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void showAnalysisMode() {
        super.showAnalysisMode();
        // The feedback list is set only by onSubmitAnswerSuccess, so the entry appears only after
        // a submit that returned knowledge feedback.
        if (assistKitFeedbackList != null && assistKitFeedbackList.size() > 0) {
            showAssistKitEntry(assistKitFeedbackList);
        }
    }

    @Override
    protected void submitAnswers(final List<HomeworkAnswer> answers) {
        // Submits all answers in one request, with the same thread split as loadHomework: network
        // on a new thread, dialog and callbacks on the main thread.
        compositeSubscription.add(DataManager.getInstance().getServerApi().submitCSProHomework(UserUtils.getToken(), categoryId, -1L, startTime, endTime,
                201, answers, 1)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProReviewQuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSubmitAnswerRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        onSubmitFailed();
                    }

                    @Override
                    public void onNext(final CSProSubmitAnswerRes res) {
                        // Handles the response on the main thread first; the answers are then
                        // saved to the database on a separate thread.
                        onSubmitAnswerSuccess(res);

                        // 异步保存答案
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Each answer is written to every topic whose id and qId both
                                // match, across all loaded questions. Each write goes to that
                                // topic's dbId, so duplicate matches are all updated.
                                for (int j = 0; j < answers.size(); j++) {
                                    HomeworkAnswer answer = answers.get(j);
                                    for (int i = 0; i < questionInfos.size(); i++) {
                                        HomeworkAnswerState entity = questionInfos.get(i);
                                        for (Homework.Topic topic : entity.homework.topicList) {
                                            if (topic.id == answer.topicId && topic.qId == answer.questionId) {
                                                DataManager.getInstance().getDbApi().updateHomeworkAnswer(topic.dbId, answer);
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }));
    }

    public void onSubmitAnswerSuccess(CSProSubmitAnswerRes res) {
        // Posted before the response is checked, so listeners are notified even when the data
        // turns out invalid and the submit is treated as failed.
        EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_ON_REVIEW_QUESTION_COMPLETED));

        // A response without knowledge feedback leaves any earlier feedback list in place.
        if (res!= null && res.data != null && res.data.feedback != null
                && res.data.feedback.knowledgeList != null && res.data.feedback.knowledgeList.size() > 0) {
            assistKitFeedbackList = res.data.feedback.knowledgeList;
        }
        // A submit counts as successful only when answerList has at least one entry; otherwise it
        // ends in onSubmitFailed.
        if (res != null && res.data != null && res.data.answerList != null && res.data.answerList.size() > 0) {
            deleteRecord();

            List<AnswerDetail> answerDetails = res.data.answerList;
            // The user homework id is taken from the first answer detail only, with 1 as the
            // second argument.
            updateUserHomeworkId(answerDetails.get(0).userHomeworkId, 1);
            for (int i = 0; i < res.data.answerList.size(); i++) {
                AnswerDetail answerDetail = res.data.answerList.get(i);
                // Each detail is matched to topics by both qId and topic id, stored on the topic
                // for analysis mode, and written to the database synchronously on this (main)
                // thread.
                for (HomeworkAnswerState entity : questionInfos) {
                    for (Homework.Topic topic : entity.homework.topicList) {
                        if (topic != null && topic.qId == answerDetail.questionId && topic.id == answerDetail.topicId) {
                            topic.answerDetail = answerDetail;
                            // db
                            DataManager.getInstance().getDbApi().updateHomeworkAnswerDetail(topic.dbId, answerDetail);
                        }
                    }
                }
            }
            //提交完成广播
            if (taskType == 2 || taskType == 3) {
                Intent intent = new Intent("action_homework_finish");
                sendBroadcast(intent);
            }
            new CommonDialog.Builder(this)
                    .setTitle(getDialogTitle())
                    .setMessage("你已经成功提交复习题啦")
                    .setLeftButton("退出", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int which) {
                            finish();
                        }
                    }).setRightButton("查看全部解析", new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int which) {
                    //查看答案解析
                    showAnalysisMode();
                    // After switching to analysis mode, the pager returns to the first question.
                    viewPager.setCurrentItem(0);
                }
            }).create().show();
            //更新作业完成进度
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The progress written is the total count of question ids, whether or not
                    // every question was answered.
                    DataManager.getInstance().getDbApi().updateHomeworkProgress(lessonId, UserUtils.getUserId(), questionIds.size());
                }
            }).start();
        } else {
            Logger.d("question", "onSubmitAnswerSuccess data error");
            onSubmitFailed();
        }
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Builds the record key from user, course and lesson, with source 1.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setCourseId(courseId);
        record.setLessonId(lessonId);
        record.setSource(1);
        return record;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isConfirmOnExit() {
        // Returns false, so this screen reports no confirmation on exit; handleExit still defers
        // to the base method once an answer exists.
        return false;
    }

    @Override
    protected String getUnfinishedTip(int count) {
        // For count 3 this gives "还有3道题目未完成，" followed by a line break and "确定要提交吗".
        return "还有" + count + "道题目未完成，\n确定要提交吗";
    }

    @Override
    protected String getDialogTitle() {
        return "小智老师提醒";
    }

    @Override
    protected String getExitMessage() {
        return "当前作业尚未提交，\n确定要退出吗";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cspro_activity_homework_answer;
    }

    @Override
    protected void logStudyPage(int position, int total) {
        super.logStudyPage(position, total);
        updateBottomBar();
    }

    @Override
    protected void handleExit() {
        // With nothing answered there is nothing to lose, so the screen closes without the base
        // exit handling.
        if (!hasAnyAnswer()) {
            finish();
        } else {
            super.handleExit();
        }
    }
}
