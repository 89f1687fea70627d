/*
 * Consolidation-exercise screen. Questions come from a disk-cache JSON entry when one exists;
 * otherwise the paper content is fetched by answer id. The question ids of every group are then
 * used to fetch the homework, store it in the database and read collect states, all before
 * binding. Submitting sends every answer as JSON, writes each returned per-topic result into the
 * matching topic and the database, broadcasts completion, and offers analysis mode or exit.
 * `openType` 2 acts as review mode: titles and the bottom button change, and exit no longer asks
 * for confirmation. Feedback kept from the submit reply feeds the assist-kit entry in analysis
 * mode.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.PaperContent;
import com.velrono.data.server.entity.PaperQuestionAnswerDetailList;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.PaperContentRes;
import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.StringJoinUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CSProConsolidationExerciseActivity extends CSProBaseQuestionActivity {
    private TextView countTimeView;

    /**
     * Read from the intent, with -1 when absent. It identifies the paper content to load.
     */
    private long userAnswerId;
    /**
     * Taken from the loaded homework list, whether cached or remote, and sent back unchanged on
     * submit.
     */
    private int paperType;

    /**
     * Created in `onCreate` and closed in `onDestroy`. `loadQuestions` reads it.
     */
    SimpleDiskLruCache diskCache;

    /**
     * Sets fixed `openType` 1 and `sourceType` 4. `NEW_TASK` lets a non-activity context start it.
     */
    public static void start(Context context, int paperId, int categoryId, int secondCategoryId, int knowledgeId, String knowledgeName, int goodsId, long userAnswerId) {
        Intent intent = new Intent(context, CSProConsolidationExerciseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paperId", paperId);
        intent.putExtra("openType", 1);
        intent.putExtra("sourceType", 4);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("second_category_id", secondCategoryId);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("userAnswerId", userAnswerId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before `super.onCreate` so the cache already exists for any overridden hook the
        // base runs during creation, such as `loadQuestions`.
        diskCache = new SimpleDiskLruCache(this);
        super.onCreate(savedInstanceState);
        updateBottomBar();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        userAnswerId = getIntent().getLongExtra("userAnswerId", -1L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after the base teardown, so nothing in `super.onDestroy` sees a closed cache.
        diskCache.close();
    }

    @Override
    protected void initViews() {
        super.initViews();
        countTimeView = findViewById(R.id.view_count_time);
        countTimeView.setOnClickListener(this);
        // `countTimeView` is assigned before this call. The parent `initViews` has already called
        // `updateBottomBar` once, which works because that method uses only `bottomMiddleText`.
        updateBottomBar();
    }

    @Override
    protected void updateTitleViews() {
        // `openType` 2 gets the analysis title, and any other mode the practice title. The timer
        // stays hidden in both.
        if (openType == 2) {
            middleText.setText("巩固解析");
        } else {
            middleText.setText("巩固练习");
        }
        middleText.setVisibility(View.VISIBLE);
        countTimeView.setVisibility(View.GONE);
    }

    @Override
    protected void updateBottomBar() {
        // With openType 2 the button returns to the report. Otherwise it is the submit button,
        // drawn grey until hasAnyAnswer.
        if (openType == 2) {
            bottomMiddleText.setText("返回报告");
        } else {
            // `hasAnyAnswer` decides the style. The text is "交卷" either way, and `onClick` sends
            // both styles to `onSubmitClick`.
            if(hasAnyAnswer()){
                bottomMiddleText.setBackgroundResource(R.drawable.question_view_bottom_bar_text_bg_blue);
                bottomMiddleText.setTextColor(0xFFFFFFFF);
            }else{
                bottomMiddleText.setBackgroundResource(R.drawable.cspro_unsubmit_bg);
                bottomMiddleText.setTextColor(0xFF9598A2);
            }
            bottomMiddleText.setText("交卷");
        }
    }

    @Override
    protected void loadQuestions() {
        Gson gson = new Gson();
        // Gson returns null for a missing entry, which leads to the remote path below.
        String json = diskCache.get("cspro_paper_question");
        HomeworkListRes res = gson.fromJson(json, HomeworkListRes.class);

        if (res != null) {
            paperType = res.paperType;
            // With `openType` 2 the cached list is only checked for emptiness. Other modes bind it
            // directly.
            if (openType == 2) {
                if (res == null || res.data == null
                        || res.data.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    errorText.setText("暂无相关作业");
                    ProgressDialogUtils.dismissProgressDialog();
                }
            } else {
                bindHomeworkList(res);
            }
        } else {
            loadRemoteHomework();
        }
    }

    private void loadPaperContent() {
        final IServerApi serverApi = DataManager.getInstance().getServerApi();
        // The first `subscribeOn` (a new thread) runs the request and the `flatMap`. The later
        // `subscribeOn`(main) governs `doOnSubscribe`, so the progress dialog is shown on the main
        // thread.
        Subscription subscribe = DataManager.getInstance().getPaperApi().getPaperContent(categoryId,
                UserUtils.getToken(), userAnswerId)
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<PaperContentRes, Observable<HomeworkListRes>>() {
                    @Override
                    public Observable<HomeworkListRes> call(PaperContentRes res) {
                        if (res != null && res.data != null && res.data.question_list != null) {
                            List<Long> payIds = new ArrayList<Long>();
                            List<PaperContent.QuestionList.QuestionGroup> groupList = res.data.question_list.group_list;

                            if (groupList != null) {
                                // The ids are collected in group order, and groups with null or
                                // empty id lists are skipped. For example, groups [11,12], null
                                // and [13] give "11,12,13".
                                for (int i = 0; i < groupList.size(); i++) {
                                    PaperContent.QuestionList.QuestionGroup group = groupList.get(i);

                                    if (group.question_id_list != null && group.question_id_list.size() > 0) {
                                        payIds.addAll(group.question_id_list);
                                    }
                                }
                            }

                            // With no ids at all, control falls through to the error below.
                            if (payIds.size() > 0) {

                                String questionIds = StringJoinUtils.join(",", payIds);
                                try {
                                    // A blocking call, allowed here because this lambda runs on
                                    // the background thread set by the first `subscribeOn`.
                                    HomeworkListRes homeworkRes = DataManager.getInstance()
                                            .getHomeworkApi()
                                            .getHomeworkListByIds(UserUtils.getToken(), questionIds)
                                            .execute().body();

                                    // The paper-level type, answer time and video are copied onto
                                    // the homework response so later code finds them on one
                                    // object.
                                    homeworkRes.ids = payIds;
                                    homeworkRes.paperType = res.data.paper_info.type;
                                    homeworkRes.answerTime = res.data.paper_info.answer_time;
                                    homeworkRes.paperVideo = res.data.paper_info.video;

                                    for (Homework homework : homeworkRes.data) {
                                        // Each homework is stored for the current user, with 0 as
                                        // the last argument, before the list is emitted.
                                        DataManager
                                                .getInstance()
                                                .getDbManager()
                                                .insertOrReplaceHomework(homework,
                                                        UserUtils.getUid(), 0L);
                                    }

                                    // Uses the same joined ids with flag 1. A null reply or null
                                    // data leaves `questionCollectResult` unset, and loading still
                                    // succeeds.
                                    QuestionCollectResultRes collectResultRes = serverApi.getQuestionCollectResult(UserUtils.getToken(), StringJoinUtils.join(",", payIds), 1);
                                    if (collectResultRes != null) {
                                        if (collectResultRes.data != null) {
                                            homeworkRes.questionCollectResult = collectResultRes.data;
                                        }
                                    }
                                    return Observable.just(homeworkRes);

                                } catch (IOException e) {
                                    // An IO failure is only logged. Control then reaches the error
                                    // emission, so `onError` shows the empty view.
                                    Logger.error("", e);
                                }
                            }
                        }

                        // A bare `Throwable` with no message covers both "no question ids" and
                        // "request failed".
                        return Observable.error(new Throwable());
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProConsolidationExerciseActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {

                    @Override
                    public void onCompleted() {
                        // In review mode the dialog is dismissed only on the empty-data path of
                        // `handleHomeworkList`.
                        if (openType != 2) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(HomeworkListRes homeworkListRes) {
                        handleHomeworkList(homeworkListRes);
                    }

                    public void handleHomeworkList(HomeworkListRes res) {
                        paperType = res.paperType;
                        // Repeats the cache branch of `loadQuestions`, so cached and remote
                        // results are handled alike.
                        if (openType == 2) {
                            if (res == null || res.data == null
                                    || res.data.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                errorText.setText("暂无相关作业");
                                ProgressDialogUtils.dismissProgressDialog();
                            }
                        } else {
                            bindHomeworkList(res);
                        }
                    }
                });


        compositeSubscription.add(subscribe);
    }

    /**
     * Flattens the `answer_detail` lists of every map value into one list, skipping values without
     * details. The order follows `HashMap` iteration. The map must be non-null, and an empty map
     * gives an empty list.
     */
    public List<AnswerDetail> collectAnswerDetails(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> userAnswerDetailList) {
        List<AnswerDetail> answerDetails = new ArrayList<>();
        for (Map.Entry<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> entry : userAnswerDetailList.entrySet()) {
            PaperQuestionAnswerDetailList.PaperAnswerDetail answerDetail = entry.getValue();
            if (answerDetail.answer_detail != null) {
                answerDetails.addAll(answerDetail.answer_detail);
            }
        }
        return answerDetails;
    }

    @Override
    protected void loadRemoteHomework() {
        // The empty view is hidden before each remote attempt, and `onError` shows it again on
        // failure.
        noDataView.setVisibility(View.GONE);
        loadPaperContent();
    }

    @Override
    protected void bindHomeworkList(HomeworkListRes res) {
        super.bindHomeworkList(res);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bottom_bar_middle_text: // submit all
                // The bottom button goes back in review mode and submits otherwise.
                if (openType == 2) {
                    finish();
                } else {
                    onSubmitClick();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void submitAnswers(List<HomeworkAnswer> answers) {
        Observable<PaperQuestionAnswerDetailListRes> homeworkAnswerCall =
                DataManager.getInstance().getServerApi().submitCSProConsolidationHomework(
                        UserUtils.getToken(),
                        categoryId,
                        paperId,
                        paperType,
                        startTime,
                        endTime,
                        new Gson().toJson(answers),
                        0,
                        1,
                        1,
                        StringJoinUtils.joinIds(getQuestionIds()));
        Subscription submitSubscription = homeworkAnswerCall.subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProConsolidationExerciseActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PaperQuestionAnswerDetailListRes>() {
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
                    public void onNext(PaperQuestionAnswerDetailListRes res) {
                        handleAnswerResult(res);
                    }

                    public void handleAnswerResult(PaperQuestionAnswerDetailListRes res) {
                        // A submission counts only if the reply has a detail map. Success also
                        // sends a study log of type 5 with the server's answer id, even when
                        // `handleAnswerDetails` then finds the flattened list empty and reports
                        // failure.
                        if (res != null && res.data != null && res.data.userAnswerDetailList != null) {
                            List<AnswerDetail> data = collectAnswerDetails(res.data.userAnswerDetailList);
                            handleAnswerDetails(data);
                            submitStudyLog(res.userAnswerId, 5);
                        } else {
                            onSubmitFailed();
                        }
                        if (res != null && res.data != null) {
                            // Feedback is kept whenever it is non-empty, even after a failed
                            // submission. The dialog from `applyAnswerDetails` is already up by
                            // now, but its "查看解析" tap comes later on the main thread, after this
                            // assignment, so `showAnalysisMode` sees the list.
                            if (res.data.feedback != null && res.data.feedback.knowledgeList != null && res.data.feedback.knowledgeList.size() > 0) {
                                assistKitFeedbackList = res.data.feedback.knowledgeList;
                            }
                        }
                    }
                });
        compositeSubscription.add(submitSubscription);
    }

    public void handleAnswerDetails(List<AnswerDetail> data) {
        // An empty result list is treated as a failed submission, so no partial results are
        // applied.
        if (data != null && data.size() > 0) {
            applyAnswerDetails(data);
        } else {
            Logger.debug("question", "onSubmitAnswerBack data error");
            onSubmitFailed();
        }
    }

    private void postSubmitEvent() {
        MessageEvent event = MessageEvent.create(MessageType.ON_CS_PAPER_SUBMIT);
        EventBus.getDefault().post(event);
    }

    private void applyAnswerDetails(List<AnswerDetail> data) {
        // Old results are cleared first, so topics missing from this reply end with no result
        // rather than a stale one.
        resetAnswerStates();
        for (int i = 0; i < data.size(); i++) {
            AnswerDetail info = data.get(i);
            // Each detail is matched against every topic of every loaded state, by question id and
            // topic id together, and the match is written both to memory and to the database row
            // at `dbId`. Every loaded state is expected to carry a homework with a topic list
            // here.
            for (HomeworkAnswerState answer : questionInfos) {
                List<Homework.Topic> topics = answer.homework.topicList;
                for (Homework.Topic topic : topics) {
                    if (topic != null && topic.qId == info.questionId
                            && topic.id == info.topicId) {
                        topic.answerDetail = info;
                        DataManager
                                .getInstance()
                                .getDbManager()
                                .updateHomeworkAnswerDetail(topic.dbId, info);
                    }
                }
            }
        }

        // Three completion notices follow: a system broadcast, a study-status event, and the
        // paper-submit event.
        sendBroadcast(new Intent("action_homework_finish"));
        EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));
        postSubmitEvent();
        CommonDialog dialog2 = new CommonDialog.Builder(this)
                .setTitle(getDialogTitle())
                .setMessage("你已经成功提交巩固练习题啦")
                .setRightButton("查看解析", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        showAnalysisMode();
                        // The view returns to the first question so the analysis starts from the
                        // beginning.
                        viewPager.setCurrentItem(0);
                        middleText.setText("巩固解析");
                    }
                })
                .setLeftButton("退出", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                })
                .create();
        // The dialog cannot be cancelled, so the user must either open the analysis or exit.
        dialog2.setCancelable(false);
        dialog2.show();
    }

    @Override
    protected void showAnalysisMode() {
        super.showAnalysisMode();
        // The assist-kit entry appears only when the last submission returned feedback. A screen
        // opened straight into review never sets it here.
        if (assistKitFeedbackList != null && assistKitFeedbackList.size() > 0) {
            showAssistKitEntry(assistKitFeedbackList);
        }
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Returns a new empty record each time.
        return new DBQuestionRecord();
    }

    @Override
    protected void restoreRecord(DBQuestionRecord record) {
        super.restoreRecord(record);
    }

    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        // Collect states arrive with the loaded list, so the button is refreshed once loading is
        // done.
        updateCollectButton();
    }

    @Override
    protected String getUnfinishedTip(int unfinishedCount) {
        // For example, a count of 3 gives "还有3道题目未完成，" on one line and "确定要提交吗" on the next.
        return "还有" + unfinishedCount + "道题目未完成，\n确定要提交吗";
    }

    @Override
    protected void handleExit() {
        // Review mode, or a base flag that disables exit, finishes at once. Otherwise a
        // confirmation dialog is shown.
        if (openType == 2 || exitDisabled) {
            finish();
        } else {
            showExitConfirmDialog();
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

    @Override
    protected boolean useTransparentStatusBar() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cspro_activity_paper_question_answer;
    }

    @Override
    protected String getEmptyUnfinishedMsg() {
        return "不能交白卷哦";
    }
}
