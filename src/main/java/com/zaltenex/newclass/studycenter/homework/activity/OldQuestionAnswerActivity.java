/*
 * Shows a lesson's homework questions page by page and submits the answers. The static entry
 * points choose how to open the screen. showHomeworkCompleteDialog reads local progress and a
 * saved question record, then offers continue, wrong-question, redo or analysis choices.
 * startWrongQuestions fetches the lesson's wrong-question ids. start packs everything into Intent
 * extras, which readIntentExtras reads back. Questions load from the server by explicit ids or by
 * lesson. After a submit, onSubmitAnswerSuccess attaches the server's per-topic answer details,
 * saves them and the progress in the database, and offers to exit or view the analysis. Each
 * network call shows a progress dialog on subscribe and dismisses it on completion or error.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBLesson;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.HomeworkError;
import com.velrono.data.server.response.HomeworkErrorRes;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.SubmitAnswerRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 习题页面
 */
public class OldQuestionAnswerActivity extends BaseQuestionActivity {
    /**
     * Question counter such as "(2/10)". It is hidden until the first page update, and tapping it
     * opens the card window.
     */
    protected TextView homeworkProgressView;
    /**
     * Read from the "lessonId" and "courseId" extras, defaulting to 0. They feed every server
     * request, the question record and the local progress update.
     */
    private int lessonId2, courseId2;
    /**
     * start never puts a "classId" extra, so this stays 0 unless the launching Intent adds one.
     * The task submission sends null for 0.
     */
    private long classId2;

    /**
     * Always goes through the completion dialog, with no paragraph id (0). The cast requires
     * lesson.questionIds to be an ArrayList at runtime.
     */
    public static void startByLesson(Context context, int courseId, DBLesson lesson, int showParsePos, int goodsId, boolean showParseMode) {
        showHomeworkCompleteDialog(context, courseId, lesson.getLesson_id(), (ArrayList<Long>) lesson.questionIds, 0, showParsePos, goodsId, showParseMode);
    }

    /**
     * @param questionPosition 首次进入时显示的题目在questionIds中的索引
     * @param openType 打开此活动的类型：1第一次完成作业,2题目解析,3完成错题,4断点继续
     */
    public static void start(Context context, int courseId, int lessonId, ArrayList<Long>
            questionIds, long recentShowParagraphId, int questionPosition, int openType, int submitType, int goodsId) {
        // These extra keys must match the ones read back in readIntentExtras and
        // onSubmitAnswerSuccess. Note that the submitType argument is stored under the key
        // "questionType".
        Intent intent = new Intent(context, OldQuestionAnswerActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("recentShowParagraphId", recentShowParagraphId);
        intent.putExtra("questionPosition", questionPosition);
        intent.putExtra("openType", openType);
        intent.putExtra("questionType", submitType);
        intent.putExtra("sourceType", 1);// 老版本
        context.startActivity(intent);
    }

    /**
     * Picks the dialog buttons from two facts: whether the lesson counts as finished, and whether
     * a saved record exists for this lesson. Example: 5 question ids, local progress 5 and a
     * record for this lesson give Continue, Wrong_Homework, New, Analyze and Cancel. Progress 3
     * with a record gives only Continue, New and Cancel. Progress 3 with no record opens the
     * questions directly.
     */
    public static void showHomeworkCompleteDialog(Context context, int courseId, int
            lessonId, ArrayList<Long> questionIds, long recentShowParagraphId, int
            questionPosition, int goodsId, boolean showParseMode) {
        int finishCount = 0;//本地完成题数
        if (!showParseMode) {//非查看解析
            // In parse mode the progress is never read and stays 0, so showParseMode alone makes
            // the lesson count as finished.
            finishCount = DataManager.getInstance().getDatabaseApi().getHomeworkProgress(lessonId, UserUtils.getUserId());
        }
        Logger.info("", "Finish Count: %d ", finishCount);

        // The lookup is keyed only by user and source 1, so the stored record may belong to
        // another lesson. That is why its lesson id is compared before it counts.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setSource(1);//old temp
        DBQuestionRecord questionRecord = DataManager.getInstance().getDatabaseApi().getQuestionRecord(record);
        boolean hasQuestionRecord = questionRecord != null && lessonId == questionRecord
                .getSafeLessonId();

        ButtonType[] types = null;
        // Finished means non-empty ids, and either parse mode or a local progress exactly equal to
        // the number of ids. A progress of 4 out of 5 falls through to the record-only branch.
        if (questionIds != null && questionIds.size() > 0 && (showParseMode || finishCount
                == questionIds.size())) {//查看答案解析
            if (hasQuestionRecord) {
                types = new ButtonType[]{ButtonType.Continue, ButtonType.Wrong_Homework, ButtonType
                        .New, ButtonType.Analyze, ButtonType.Cancel};
            } else {
                types = new ButtonType[]{ButtonType.Wrong_Homework, ButtonType.New, ButtonType
                        .Analyze, ButtonType.Cancel};
            }
        } else if (hasQuestionRecord) {
            types = new ButtonType[]{ButtonType.Continue, ButtonType.New, ButtonType.Cancel};
        }

        if (types != null) {
            // The dialog is built before showButtonDialog so the click handler can dismiss this
            // same instance before starting anything.
            CommonDialog commonDialog = new CommonDialog.Builder(context)
                    .create();
            // Dialog choices map to openType codes from start: Analyze 2, New 1, Wrong_Homework
            // 3, Continue 4. All start at position 0 with submit type 1.
            showButtonDialog(commonDialog, context, "该作业已全部完成，请选择你的操作", types, v -> {
                commonDialog.dismiss();
                ButtonType type = (ButtonType) v.getTag();
                if (type == ButtonType.Cancel) {
                    // Cancel starts nothing. It only posts an event so listeners can react to the
                    // user backing out.
                    EventBus.getDefault().post(new MessageEvent(MessageType.ON_QUESTION_CANCEL_DO));
                } else if (type == ButtonType.Analyze) {
                    OldQuestionAnswerActivity.start(context, courseId, lessonId, questionIds,
                            recentShowParagraphId, 0, 2, 1, goodsId);
                } else if (type == ButtonType.New) {
                    OldQuestionAnswerActivity.start(context, courseId, lessonId, questionIds,
                            recentShowParagraphId, 0, 1, 1, goodsId);
                } else if (type == ButtonType.Wrong_Homework) {
                    // The wrong-question path ignores the questionIds passed in and fetches a
                    // fresh id list from the server first.
                    OldQuestionAnswerActivity.startWrongQuestions(context, courseId, lessonId,
                            recentShowParagraphId, 0, goodsId);
                } else if (type == ButtonType.Continue) {
                    OldQuestionAnswerActivity.start(context, courseId, lessonId, questionIds,
                            recentShowParagraphId, 0, 4, 1, goodsId);
                }
                // Records the tap for the analytics SDK after the chosen action has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            commonDialog.show();

        } else {
            // No dialog is shown when the lesson is not finished and has no record for it. It then
            // opens as a first-time attempt at the requested questionPosition rather than at 0.
            OldQuestionAnswerActivity.start(context, courseId, lessonId, questionIds,
                    recentShowParagraphId, questionPosition, 1, 1, goodsId);
        }
    }

    /**
     * Fetches the user's wrong answers for the lesson and opens the screen in openType 3 with only
     * those question ids. On an empty result or a failure, it shows a toast instead.
     */
    private static void startWrongQuestions(final Context context, final int courseId, final int lessonId, final long recentShowParagraphId,
                                            final int questionPosition, final int goodsId) {
        // The network call runs on the io scheduler. The second subscribeOn makes the
        // doOnSubscribe above it run on the main thread, so the progress dialog can be shown
        // safely.
        DataManager.getInstance().getServerApi().getHomeworkError(UserUtils.getToken(), (long) lessonId).subscribeOn(Schedulers
                .io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(context);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkErrorRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(context, "获取错题失败，请重试");
                    }

                    @Override
                    public void onNext(HomeworkErrorRes homeworkErrorRes) {
                        handleHomeworkErrors(homeworkErrorRes);
                    }

                    public void handleHomeworkErrors(HomeworkErrorRes homeworkErrorRes) {
                        // The response maps lesson ids, written as strings, to error lists; lesson
                        // 42 is looked up under "42". A missing or null entry is treated like no
                        // data.
                        if (homeworkErrorRes != null && homeworkErrorRes.data != null && homeworkErrorRes.data.size() > 0
                                && homeworkErrorRes.data.get("" + lessonId) != null) {
                            if (homeworkErrorRes.data.get("" + lessonId) != null) {
                                List<HomeworkError> errors = homeworkErrorRes.data.get("" + lessonId);

                                // Collects the wrong questions' ids in server order. These become
                                // the only questions of the new screen.
                                ArrayList<Long> qIds = new ArrayList<>();
                                for (int i = 0; i < errors.size(); i++) {
                                    qIds.add(errors.get(i).questionId);
                                }
                                OldQuestionAnswerActivity.start(context, courseId, lessonId, qIds, recentShowParagraphId, questionPosition, 3, 1, goodsId);
                            }
                        } else {
                            // Dismisses the dialog here too, so the toast is not shown behind the
                            // progress dialog.
                            ProgressDialogUtils.dismissProgressDialog();
                            ToastUtils.show(context, "没有相关错题数据");
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Missing extras fall back to 0. A lesson id of 0 is still sent to the server as is.
        lessonId2 = getIntent().getIntExtra("lessonId", 0);
        courseId2 = getIntent().getIntExtra("courseId", 0);
        classId2 = getIntent().getLongExtra("classId", 0L);
        // The starting page is the questionPosition passed to start.
        currentIndex = getIntent().getIntExtra("questionPosition", 0);
    }

    @Override
    protected void updateTitleViews() {
        super.updateTitleViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The view is optional in the layout, so every later use checks it for null.
        homeworkProgressView = findViewById(R.id.select_homework);
        if (homeworkProgressView != null) {
            // INVISIBLE keeps its layout space, so the title row does not shift when the counter
            // appears on the first page update.
            homeworkProgressView.setVisibility(View.INVISIBLE);
            homeworkProgressView.setOnClickListener(this);
        }
    }

    @Override
    protected void onCurrentPageUpdated() {
        if (homeworkProgressView != null) {
            homeworkProgressView.setVisibility(View.VISIBLE);
            // currentIndex is zero-based: index 0 of 5 questions shows "(1/5)".
            homeworkProgressView.setText("(" + (currentIndex + 1) + "/" + questionInfos.size() + ")");
        }
    }

    /**
     * Fallback when no question ids were passed: it asks the server for the whole lesson's
     * homework. Success goes to bindHomeworkList, and an error shows the no-data view.
     */
    private void requestHomeworkByLesson() {
        IServerApi api = DataManager.getInstance().getServerApi();
        // The subscription is added to mCompositeSubscription with the activity's other requests,
        // instead of being left untracked.
        mCompositeSubscription.add(api.getHomeworkByLessonId(UserUtils.getToken(), UserUtils.getUserId(), lessonId2)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(OldQuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(HomeworkListRes homeworkListRes) {
                        bindHomeworkList(homeworkListRes);
                    }
                }));
    }

    /**
     * 从网络获取每道题的解析等信息
     */
    @Override
    protected void loadRemoteHomework() {
        // Hides any earlier no-data view before retrying, since only an error path shows it again.
        noDataView.setVisibility(View.GONE);
        if (questionIds == null || questionIds.size() == 0) {
            requestHomeworkByLesson();
        } else {
            // Unboxes the id list into the primitive array the server call takes, keeping its
            // order.
            long[] ids = new long[questionIds.size()];
            for (int i = 0; i< questionIds.size(); ++i) {
                ids[i] = questionIds.get(i);
            }
            requestHomeworkByIds(true, ids);
        }
    }

    /**
     * isShowProgress only controls showing the dialog. Dismissal runs on completion or error in
     * both cases.
     */
    private void requestHomeworkByIds(final boolean isShowProgress, long[] qIds) {
        IServerApi api = DataManager.getInstance().getServerApi();
        mCompositeSubscription.add(
                api.getHomeworkByIds(UserUtils.getToken(), UserUtils.getUserId(), lessonId2, qIds)
                        .subscribeOn(Schedulers.newThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (isShowProgress) {
                                    ProgressDialogUtils.showProgressDialog(OldQuestionAnswerActivity.this);
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HomeworkListRes>() {
                            @Override
                            public void onCompleted() {
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.error(this, e);
                                noDataView.setVisibility(View.VISIBLE);
                                ProgressDialogUtils.dismissProgressDialog();
                            }

                            @Override
                            public void onNext(HomeworkListRes homeworkListRes) {
                                bindHomeworkList(homeworkListRes);
                            }
                        }));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        // The counter doubles as the button that opens the question card window. The super call
        // still handles the base class's views.
        if (v.getId() == R.id.select_homework) {
            showCardWindow();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 提交习题
     */
    @Override
    protected void submitAnswers(final List<HomeworkAnswer> answers) {
        IServerApi api = DataManager.getInstance().getServerApi();
        // Question types 2 and 3 go to the task endpoint, which takes taskId, groupId, taskType
        // and the answers serialized to JSON. Every other type uses the plain homework endpoint
        // with the goods id and the start and end times.
        if (questionType == 3 || questionType == 2) {
            // Zero ids are sent as null. For example, recentShowParagraphId 0 and classId2 0 both
            // become null, while courseId2 and lessonId2 are widened to long.
            mCompositeSubscription.add(api.submitTaskHomework(UserUtils.getToken(), taskId, groupId, taskType, new Gson().toJson(answers),
                    (long)courseId2, (long)lessonId2, recentShowParagraphId != 0 ? recentShowParagraphId : null,
                    classId2 != 0 ? classId2 : null)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(OldQuestionAnswerActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitAnswerRes>() {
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
                        public void onNext(SubmitAnswerRes submitAnswerRes) {
                            handleSubmitResult(submitAnswerRes);
                        }

                        // Updates the UI first, then saves each answer to the database rows of
                        // matching topics on a separate thread. A topic matches only when both its
                        // topic id and its question id equal the answer's.
                        public void handleSubmitResult(SubmitAnswerRes submitAnswerRes) {
                            onSubmitAnswerSuccess(submitAnswerRes);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The nested loops scan every topic of every question for each
                                    // answer. The cost grows with answers × questions × topics.
                                    for (int i = 0; i < answers.size(); i++) {
                                        HomeworkAnswer answer = answers.get(i);

                                        for (int j = 0; j < questionInfos.size(); j++) {
                                            HomeworkAnswerState state
                                                    = questionInfos.get(j);
                                            for (Homework.Topic topic : state.homework.topicList) {
                                                if (topic.id == answer.topicId && topic.qId == answer.questionId) {
                                                    DataManager.getInstance().getDatabaseApi().updateHomeworkAnswer(topic.dbId, answer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }));
        } else {
            // The plain endpoint passes startTime and endTime from the base class.
            // recentShowParagraphId is sent as is, even when 0.
            mCompositeSubscription.add(api.submitHomework(UserUtils.getToken(), goodsId, courseId2, lessonId2, recentShowParagraphId, startTime, endTime, answers)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(OldQuestionAnswerActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitAnswerRes>() {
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
                        public void onNext(SubmitAnswerRes submitAnswerRes) {
                            handleSubmitResult(submitAnswerRes);
                        }

                        // Same result handling as the task branch: the UI update runs first, then
                        // a background thread saves the answers to the matching topic rows.
                        public void handleSubmitResult(SubmitAnswerRes submitAnswerRes) {
                            onSubmitAnswerSuccess(submitAnswerRes);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < answers.size(); i++) {
                                        HomeworkAnswer answer = answers.get(i);

                                        for (int j = 0; j < questionInfos.size(); j++) {
                                            HomeworkAnswerState state
                                                    = questionInfos.get(j);
                                            for (Homework.Topic topic : state.homework.topicList) {
                                                if (topic.id == answer.topicId && topic.qId == answer.questionId) {
                                                    DataManager.getInstance().getDatabaseApi().updateHomeworkAnswer(topic.dbId, answer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }));
        }
    }

    /**
     * Treats a null response or an empty detail list as a failed submit and returns before any
     * state changes. Otherwise it attaches each detail to every topic with the same question and
     * topic id, broadcasts completion for task types, shows the result dialog and saves progress.
     */
    public void onSubmitAnswerSuccess(SubmitAnswerRes answerRes) {
        if (answerRes == null || answerRes.data == null || answerRes.data.size() <= 0) {
            Logger.warn("question", "onSubmitAnswerSuccess data error");
            onSubmitFailed();
            return;
        }
        clearAnswerDetails();
        for (int i = 0; i < answerRes.data.size(); i++) {
            AnswerDetail answerDetail = answerRes.data.get(i);
            for (HomeworkAnswerState state : questionInfos) {
                for (Homework.Topic topic : state.homework.topicList) {
                    // Topics are null-checked here but not in the background save loops. Each
                    // match gets the detail in memory and in its database row.
                    if (topic != null && topic.qId == answerDetail.questionId
                            && topic.id == answerDetail.topicId) {
                        topic.answerDetail = answerDetail;
                        DataManager.getInstance().getDatabaseApi().updateHomeworkAnswerDetail(topic.dbId, answerDetail);
                    }
                }
            }
        }
        // The same types 2 and 3 that used the task endpoint announce completion by broadcasting
        // "action_homework_finish".
        if (questionType == 2 || questionType == 3) {
            sendBroadcast(new Intent("action_homework_finish"));
        }

        // The left button closes the screen. The right button switches to analysis mode and jumps
        // back to the first question.
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setMessage("你已经成功提交本次课后作业啦")
                .setLeftButton("退出报告", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                })
                .setRightButton("查看全部解析", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        showAnalysisMode();
                        viewPager.setCurrentItem(0);
                    }
                })
                .create().show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wrong-question rounds (openType 3) cover only a subset, so they do not update
                // lesson progress. Otherwise the full count is stored: 8 question ids store 8. If
                // questionIds is null, the number of loaded questions is used instead.
                if (getIntent().getIntExtra("openType", 0) != 3) {
                    DataManager.getInstance().getDatabaseApi().updateHomeworkProgress(lessonId2, UserUtils.getUserId(),
                            questionIds != null ? questionIds.size() : questionInfos.size());
                }
            }
        }).start();
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Tags the record with user, course, lesson and source 1. showHomeworkCompleteDialog looks
        // records up by user and source 1, then compares the lesson id.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setCourseId(courseId2);
        record.setLessonId(lessonId2);
        record.setSource(1);//old temp
        return record;
    }

    @Override
    protected void saveAndExit() {
        // Separate tracking events tell "save and exit" apart from "exit directly" before the base
        // behavior runs.
        EventTracker.trackEvent(this, "Homework_clickSaveAndExit");
        super.saveAndExit();
    }

    @Override
    protected void exitActivity() {
        EventTracker.trackEvent(this, "Homework_clickExitDirectly");
        super.exitActivity();
    }

    @Override
    protected void onDestroy() {
        // Announces the destroy on the event bus before the base class tears down.
        EventBus.getDefault().post(new MessageEvent(MessageType.ON_QUESTION_ACTIVITY_DESTROY));
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        // The layout's select_homework view backs the counter. initViews tolerates its absence.
        return R.layout.activity_question_answer;
    }
}
