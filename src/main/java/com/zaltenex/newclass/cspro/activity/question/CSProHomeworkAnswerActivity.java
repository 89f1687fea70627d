/*
 * Runs a CS Pro homework session. It is launched with a list of question ids, loads those
 * questions and their collect state off the main thread, lets the user answer them, submits the
 * answers and then shows a result dialog. The dialog's choices lead to relearning, analysis mode
 * or the next study-path node. When openType is 2, the title, bottom bar and click handling switch
 * to analysis and next-task behaviour; otherwise the bottom button submits. After a successful
 * submit, the server's answer details are copied into the in-memory topics and the database,
 * events and a broadcast are posted, and local answers and lesson progress are written on
 * background threads. Fields such as questionInfos, openType, lessonId and compositeSubscription
 * are inherited, not declared here.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.cspro.response.CSProSubmitAnswerRes;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.faq.entity.ListDialogItemBean;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.CSProMaterialStudyActivity;
import com.zaltenex.newclass.cspro.activity.video.CSProVideoPlayActivity;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.CommonListDialog;
import com.lorlanex.android.platform.model.BottomListItem;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.StringUtils2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * cspro做题
 */
public class CSProHomeworkAnswerActivity extends CSProBaseQuestionActivity {
    /**
     * Always starts this exact class with openType, questionType and sourceType fixed at 1, which
     * selects answer mode rather than analysis mode. No questionPosition extra is added, so
     * readIntentExtras sets currentIndex to 0 for activities started this way.
     */
    public static void start(Context context, ArrayList<Long> questionIds, CSProResource parentResource, int categoryId, int secondCategoryId,
                             int knowledgeId, String knowledgeName, int goodsId) {
        Intent intent = new Intent(context, CSProHomeworkAnswerActivity.class);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("openType", 1);
        intent.putExtra("questionType", 1);
        intent.putExtra("sourceType", 1);
        intent.putExtra("parent_resource", (Parcelable) parentResource);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cspro_activity_homework_answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // After the base readIntentExtras, questionPosition is read again from the intent, falling back to 0
        // when the extra is absent.
        currentIndex = getIntent().getIntExtra("questionPosition", 0);
    }

    @Override
    protected void updateTitleViews() {
        //作业解析
        if (openType == 2) {
            middleText.setText("课后作业解析");
        } else {
            middleText.setText("课后作业");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * When openType is 2, the middle button becomes a next-task or back-to-list label, and it is
     * hidden when StudyPathManager holds no paths. This method never makes it visible again. In
     * answer mode, hasAnyAnswer only changes the colours; onClick still calls onSubmitClick when
     * nothing has been answered.
     */
    @Override
    protected void updateBottomBar() {
        if (openType == 2) {
            //没有其他节点时隐藏
            if (StudyPathManager.getInstance().getStudyPaths().size() > 0) {
                if (StudyPathManager.getInstance().getNextPath() != null) {
                    bottomMiddleText.setText("下一个任务");
                } else {
                    bottomMiddleText.setText("返回任务列表");
                }
            } else {
                bottomMiddleText.setVisibility(View.GONE);
            }
        } else {
            if (hasAnyAnswer()) {
                bottomMiddleText.setBackgroundResource(R.drawable.question_view_bottom_bar_text_bg_blue);
                bottomMiddleText.setTextColor(0xFFFFFFFF);
            } else {
                bottomMiddleText.setBackgroundResource(R.drawable.cspro_unsubmit_bg);
                bottomMiddleText.setTextColor(0xFF9598A2);
            }
            bottomMiddleText.setText("提交");
        }
    }

    @Override
    protected void loadRemoteHomework() {
        noDataView.setVisibility(View.GONE);

        // A null or empty id list makes no request and shows the no-data view with the no-homework
        // text.
        if (questionIds != null && questionIds.size() != 0) {
            // The boxed ids are copied into a primitive long array because both API calls here
            // take long[].
            long[] qIds = new long[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                qIds[i] = questionIds.get(i);
            }
            // Fixed to true, so the progress dialog always shows while loading.
            boolean showLoading = true;
            IServerApi api = DataManager.getInstance().getServerApi();
            compositeSubscription.add(api.getHomeworkByIds(UserUtils.getToken(), UserUtils.getUserId(), lessonId, qIds)
                    .flatMap(new Func1<HomeworkListRes, Observable<HomeworkListRes>>() {
                        @Override
                        public Observable<HomeworkListRes> call(HomeworkListRes homeworkListRes) {
                            // Runs synchronously on the same worker thread as the homework
                            // request, so one emission carries both results. The collect result is
                            // attached only when the response and its data are non-null, and
                            // otherwise the homework list passes through unchanged.
                            QuestionCollectResultRes res = api.getQuestionCollectResult(UserUtils.getToken(), StringUtils2.join(",", qIds), 1);
                            if (res != null && res.data != null) {
                                homeworkListRes.questionCollectResult = res.data;
                            }
                            return Observable.just(homeworkListRes);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (showLoading) {
                                ProgressDialogUtils.showProgressDialog(CSProHomeworkAnswerActivity.this);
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
                            // onCompleted is not called after an error, so the dialog must be
                            // dismissed here as well.
                            Logger.error(this, e);
                            noDataView.setVisibility(View.VISIBLE);
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onNext(HomeworkListRes data) {
                            bindHomeworkList(data);
                        }
                    }));
        } else {
            noDataView.setVisibility(View.VISIBLE);
            errorText.setText("暂无相关作业");
        }
    }

    /**
     * The collect button is refreshed after the base refresh, once the loaded data has been bound.
     */
    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        updateCollectButton();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The base class handles its own views first. Only the bottom middle text is dispatched
        // here, according to the mode, and the click is tracked last for every view.
        super.onClick(view);

        if (view.getId() == R.id.bottom_bar_middle_text) {
            if (openType == 2) {
                openNextStudyPath();
            } else {
                onSubmitClick();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void showAnalysisMode() {
        // The assist-kit entry appears only if an earlier submit stored a non-empty feedback list
        // in handleSubmitResult.
        super.showAnalysisMode();

        if (assistKitFeedbackList != null && assistKitFeedbackList.size() > 0) {
            showAssistKitEntry(assistKitFeedbackList);
        }
    }

    @Override
    protected void submitAnswers(List<HomeworkAnswer> answers) {
        final IServerApi api = DataManager.getInstance().getServerApi();

        // A missing parent resource is sent as resource id -1. The constants 202 and 1 are passed
        // unchanged; the knowledge-review subclass sends 203 instead of 202.
        compositeSubscription.add(api.submitCSProHomework(UserUtils.getToken(), categoryId,
                        parentResource != null ? parentResource.getResourceId() : -1,
                        startTime, endTime, 202, answers, 1)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProHomeworkAnswerActivity.this);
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
                        // The submit failure path dismisses the dialog itself, because onCompleted
                        // will not follow an error.
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        onSubmitFailed();
                    }

                    @Override
                    public void onNext(CSProSubmitAnswerRes res) {
                        onSubmitResult(res);
                    }

                    // handleSubmitResult runs first on the main thread. A background thread then
                    // writes each submitted answer to the database row of every topic whose id and
                    // qId both match the answer's topicId and questionId. The scan is answers ×
                    // question states × topics.
                    private void onSubmitResult(CSProSubmitAnswerRes res) {
                        handleSubmitResult(res);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < answers.size(); i++) {
                                    HomeworkAnswer answer = answers.get(i);
                                    for (int j = 0; j < questionInfos.size(); j++) {
                                        List<Homework.Topic> topics = questionInfos.get(j).homework.topicList;
                                        for (Homework.Topic topic : topics) {
                                            if (topic.id == answer.topicId && topic.qId == answer.questionId) {
                                                DataManager.getInstance().getDbHelper().updateHomeworkAnswer(topic.dbId, answer);
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                }));
    }

    public void handleSubmitResult(CSProSubmitAnswerRes res) {
        // Feedback replaces assistKitFeedbackList only when it is non-empty, so an earlier list
        // survives a response with empty feedback.
        if (res != null && res.data != null && res.data.feedback != null &&
                res.data.feedback.knowledgeList != null &&
                res.data.feedback.knowledgeList.size() > 0) {
            assistKitFeedbackList = res.data.feedback.knowledgeList;
        }

        // A submit counts as successful only if the response carries a non-empty answerList. A
        // null response or data, or an empty list, is logged and handled as a failure.
        if (res != null && res.data != null && res.data.answerList != null && res.data.answerList.size() > 0) {
            // The saved local record is deleted before the success event is scheduled;
            // notifySubmitSuccess posts that event 1000 ms later.
            deleteRecord();
            notifySubmitSuccess();

            // 课堂练习提交成功后，触发状态及进度刷新
            EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));

            // The study log uses the userHomeworkId of the first returned answer and the value of
            // postCollectEvent, which is 2 here and 3 in the knowledge-review subclass.
            submitStudyLog(res.data.answerList.get(0).userHomeworkId, postCollectEvent());

            // Each returned detail is matched to topics by questionId and topicId. It is stored on
            // the topic in memory, which analysis mode can then show, and written to that topic's
            // database row. Null topics are skipped.
            for (int i = 0; i < res.data.answerList.size(); i++) {
                AnswerDetail answer = res.data.answerList.get(i);
                for (HomeworkAnswerState state : questionInfos) {
                    List<Homework.Topic> topics = state.homework.topicList;
                    for (Homework.Topic topic: topics) {
                        if (topic != null && topic.qId == answer.questionId && topic.id == answer.topicId) {
                            topic.answerDetail = answer;
                            DataManager.getInstance().getDbHelper().updateHomeworkAnswerDetail(topic.dbId, answer);
                        }
                    }
                }
            }

            // The finish broadcast is sent only for taskType 2 or 3.
            if (taskType == 2 || taskType == 3) {
                Intent intent = new Intent("action_homework_finish");
                sendBroadcast(intent);
            }

            // res.data is non-null here, which showResultDialog relies on when it reads accuracy
            // and report_text.
            showResultDialog(res);

            // Lesson progress is written off the main thread, with the count of question ids as
            // the progress value; for example, 5 ids give 5.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().getDbHelper().updateHomeworkProgress(lessonId,
                            UserUtils.getUserId(), questionIds.size());
                }
            }).start();
        } else {
            Logger.d("question", "onSubmitAnswerSuccess data error");
            onSubmitFailed();
        }
    }

    /**
     * Builds the result dialog items by type. Type 0, relearn, appears only when accuracy is below
     * 60, so 59 shows it and 60 does not. Type 1, view analysis, always appears. Type 2, next
     * task, appears in bold only when a next study path exists.
     */
    protected void showResultDialog(CSProSubmitAnswerRes res) {
        List<ListDialogItemBean> list = new ArrayList<>();
        if (res.data.accuracy < 60) {
            ListDialogItemBean item1 = new ListDialogItemBean(0, "重新学习");
            list.add(item1);
        }
        ListDialogItemBean item2 = new ListDialogItemBean(1, "查看解析");
        list.add(item2);

        if (StudyPathManager.getInstance().getNextPath() != null) {
            ListDialogItemBean item3 = new ListDialogItemBean(2, "下一个任务");
            item3.boldText = true;
            list.add(item3);
        }
        CommonListDialog resultDialog = new CommonListDialog(this);
        resultDialog.setTitle(getDialogTitle());
        // The message is report_text, a newline, then a note that subjective questions are not
        // counted. The grey span starts after the newline, so only the note is grey.
        SpannableStringBuilder spannableStr = new SpannableStringBuilder();
        spannableStr.append(res.data.report_text + "\n");
        int start = spannableStr.length();
        spannableStr.append("（主观题不计算正确率）");
        spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                start, spannableStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultDialog.setMessage(spannableStr);
        resultDialog.setItems(list);

        resultDialog.setOnItemClickListener(new CommonListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BottomListItem item, int position) {
                int type = ((ListDialogItemBean) item).type;
                switch (type) {
                    case 0:
                        //重新学习
                        CSProStudyPathRes.StudyPathBean path = StudyPathManager.getInstance().getCurrentPath();
                        if (path != null) {
                            StudyPathManager.launchStudyPath(CSProHomeworkAnswerActivity.this, path,
                                    categoryId, secondCategoryId, goodsId);
                        } else {
                            if (parentResource == null) {
                                start(CSProHomeworkAnswerActivity.this, questionIds, parentResource,
                                        categoryId, secondCategoryId, knowledgeId, knowledgeName, goodsId);
                            } else {
                                if (parentResource.getObjType() == 1) {
                                    if (parentResource.getResourceType() == 1) {
                                        CSProVideoPlayActivity.startWithDefaultCategory(CSProHomeworkAnswerActivity.this, "",
                                                parentResource.getResourceId(), parentResource.getObjId(), parentResource.getObjName(),
                                                categoryId, secondCategoryId, goodsId, true, true, true);
                                    } else if (parentResource.getResourceType() == 2) {
                                        CSProMaterialStudyActivity.start(CSProHomeworkAnswerActivity.this, categoryId, secondCategoryId, parentResource.getResourceId()
                                                , parentResource.getResourceType(), parentResource.getObjId(), parentResource.getObjName(), CSProMaterialStudyActivity.StudySource.FROM_TODAY_STUDY, goodsId);
                                    }
                                }
                            }
                        }
                        finish();
                        break;
                    case 1:
                        // Switches to analysis mode and returns the pager to the first question.
                        showAnalysisMode();
                        viewPager.setCurrentItem(0);
                        break;
                    case 2:
                        openNextStudyPath();
                        break;
                }
            }
        });
        resultDialog.showCentered();
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // The record is identified by user, course, lesson and a fixed source of 1.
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
    protected String getUnfinishedTip(int count) {
        // Inserts the count into the prompt; for example, 3 gives "还有3道题目未完成".
        return "还有" + count +"道题目未完成，\n确定要提交吗";
    }

    @Override
    protected void handleExit() {
        // Analysis mode, or a set exitDisabled flag, leaves at once with no prompt.
        if (openType == 2 || exitDisabled) {
            finish();
            return;
        }
        int count = countUnfinished();
        // isConfirmOnExit is false in this class, so here only the unfinished count decides between
        // prompting and finishing.
        if (isConfirmOnExit() && questionType == 1) {
            showSaveOrExitDialog();
        } else if (count > 0) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    private void notifySubmitSuccess() {
        // The Handler is bound to the looper of the calling thread, which is the main thread here
        // because the submit subscriber observes on main. The event is posted 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageEvent event = MessageEvent.create(MessageType.CSPRO_ON_HOMEWORK_SUBMIT_SUCCESS);
                EventBus.getDefault().post(event);
            }
        }, 1000L);
    }

    private void openNextStudyPath() {
        //有其他节点
        if (StudyPathManager.getInstance().getNextPath() != null) {
            // moveToNextPath can return null even though getNextPath was non-null. In that case
            // nothing is launched and the activity stays open.
            CSProStudyPathRes.StudyPathBean bean = StudyPathManager.getInstance().moveToNextPath();
            if (bean != null) {
                StudyPathManager.launchStudyPath(this, bean, categoryId, secondCategoryId, goodsId);
                finish();
            }
        } else {
            //直接退出
            finish();
        }
    }

    @Override
    protected boolean isConfirmOnExit() {
        return false;
    }

    @Override
    protected String getDialogTitle() {
        return "小智老师提醒";
    }

    /**
     * Passed to submitStudyLog in handleSubmitResult. The knowledge-review subclass overrides it.
     */
    protected int postCollectEvent() {
        return 2;
    }

    @Override
    protected String getExitMessage() {
        return "您尚未完成全部题目，\n确定要退出吗";
    }
}
