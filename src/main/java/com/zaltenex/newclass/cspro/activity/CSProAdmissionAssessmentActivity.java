/*
 * Loads an admission evaluation paper for one goods and section type, lets the user answer it with
 * the inherited question screens, and submits the answers once. launch packs the section type,
 * goodsId and two source flags into the Intent, and readIntentExtras reads them back.
 * loadRemoteHomework fetches the paper, keeps its paper id and passes the question list to the
 * base class through bindHomeworkList. updateBottomBar marks submitButton as selected when the
 * answers are complete enough, and onSubmitClick checks that state before doSubmit and
 * submitAnswers post the JSON answers with start and submit times. On success the report screen
 * opens and this screen finishes; onDestroy can post an event for the guide window.
 */
package com.zaltenex.newclass.cspro.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.cspro.ICSProApi;
import com.velrono.data.server.cspro.entity.CSProSubmitEvaluatePaperBean;
import com.velrono.data.server.cspro.response.CSProSubmitEvaluatePaperRes;
import com.velrono.data.server.cspro.response.CSProSubmitEvaluatePaperResultRes;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.response.HomeworkListRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.activity.question.CSProBaseQuestionAndPaperActivity;
import com.zaltenex.newclass.cspro.download.SectionType;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 学员入学评测-答题
 * <p>
 */
public class CSProAdmissionAssessmentActivity extends CSProBaseQuestionAndPaperActivity {

    /**
     * Its selected state works as the submit gate: updateBottomBar sets it and onSubmitClick reads
     * it for every section type except TYPE_BASIC_SUBJCET.
     */
    private TextView submitButton;
    private View contentView;

    private SectionType evaluateType;
    /**
     * Set from the loaded paper in handleEvaluatePaper and sent back unchanged with the
     * submission.
     */
    private long evaluatePaperId;
    /**
     * Reset here and again in refreshAfterLoad, so the submitted duration counts from when the
     * questions appear.
     */
    protected long startTime;
    /**
     * Set at the start of submitAnswers; both times are System.currentTimeMillis values sent as
     * they are.
     */
    protected long submitTime;
    /**
     * Only passed on to the report screen after a successful submit.
     */
    private boolean fromTodayStudy;

    /**
     * Read only in onDestroy to decide whether to post the schedule-tips event.
     */
    private boolean fromGuideWindow;

    /**
     * Overload for callers that do not come from the guide window; it passes false for that flag.
     */
    public static void launch(Context context, int goodsId, SectionType sectionType, boolean fromTodayStudy) {
        launch(context, goodsId, sectionType, fromTodayStudy, false);
    }

    /**
     * These extra keys must match the ones read back in readIntentExtras.
     */
    public static void launch(Context context, int goodsId, SectionType sectionType, boolean fromTodayStudy, boolean fromGuideWindow) {
        Intent intent = new Intent(context, CSProAdmissionAssessmentActivity.class);
        // SectionType goes in as a Serializable extra, so it is read back with
        // getSerializableExtra.
        intent.putExtra("intent_cspro_evaluate_type", sectionType);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("intent_from_cspro_today_study", fromTodayStudy);
        intent.putExtra("intent_from_guide_window", fromGuideWindow);
        context.startActivity(intent);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Stays null if the extra is missing. loadRemoteHomework calls getValue on it directly,
        // while submitAnswers falls back to 0.
        evaluateType = (SectionType) getIntent().getSerializableExtra("intent_cspro_evaluate_type");
        fromTodayStudy = getIntent().getBooleanExtra("intent_from_cspro_today_study", false);
        fromGuideWindow = getIntent().getBooleanExtra("intent_from_guide_window", false);
        // First value of the duration start; refreshAfterLoad overwrites it once the questions are
        // bound.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cspro_admission_assessment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        submitButton = (TextView) findViewById(R.id.tv_submit);
        contentView = findViewById(R.id.rl_data_content_view);

        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onRetry() {
        // Retry repeats the full paper fetch, including the progress dialog.
        loadRemoteHomework();
    }

    @Override
    protected void updateTitleViews() {
        String evaluateTitle = getEvaluateTitle();
        middleText.setText(evaluateTitle);
    }

    private String getEvaluateTitle() {
        // Default title for a null evaluateType or for any type without its own branch below.
        String evalTitle = "入学评测";
        if (SectionType.TYPE_BASIC == evaluateType) {
            evalTitle = "基础测试";
        } else if (SectionType.TYPE_STUDY_PREFERENCE == evaluateType) {
            evalTitle = "学习偏好测试";
        } else if (SectionType.TYPE_STUDY_STYLE == evaluateType) {
            evalTitle = "学习风格测试";
        } else if (SectionType.TYPE_BASIC_SUBJCET == evaluateType) {
            evalTitle = "学科基础测试";
        }
        return evalTitle;
    }

    @Override
    protected void loadRemoteHomework() {
        ICSProApi api = DataManager.getInstance().getCSProApi();
        // RxJava 1 threading: the first subscribeOn runs the request on a new thread. The later
        // subscribeOn(mainThread) sits after doOnSubscribe, so the progress dialog is shown on the
        // main thread. observeOn delivers the callbacks on the main thread.
        compositeSubscription.add(api.getEvaluatePaperByType(
                UserUtils.getAuthToken(),
                goodsId,
                evaluateType.getValue())
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProAdmissionAssessmentActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSubmitEvaluatePaperRes>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                        Logger.error(this, "获取入学评测试卷失败", e);
                    }

                    @Override
                    public void onNext(CSProSubmitEvaluatePaperRes res) {
                        handleEvaluatePaper(res);
                    }

                    public void handleEvaluatePaper(CSProSubmitEvaluatePaperRes res) {
                        if (res.isSuccessful()) {
                            // A successful response with null data, a null question list or an
                            // empty one goes to showEmptyView rather than binding.
                            if (res.getData() != null && res.getData().getQuestionList() != null && res.getData().getQuestionList().size() > 0) {
                                CSProSubmitEvaluatePaperBean evaluatePaperBean = res.getData();

                                // The paper's question list is wrapped in a HomeworkListRes so the
                                // inherited bindHomeworkList can consume it. The paper id is
                                // stored before binding so it is already set when the user
                                // submits.
                                HomeworkListRes respData = new HomeworkListRes();
                                respData.data = evaluatePaperBean.getQuestionList();

                                evaluatePaperId = evaluatePaperBean.getPaperId();
                                bindHomeworkList(respData);
                            } else {
                                showEmptyView();
                            }
                        } else {
                            // 加载异常
                            contentView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }
                }));
    }

    @Override
    protected void refreshAfterLoad() {
        startTime = System.currentTimeMillis();
        contentView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        super.refreshAfterLoad();
    }

    @Override
    protected void showEmptyView() {
        contentView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        // The same errorText is reused here for the empty case.
        errorText.setText("暂无相关内容");
    }

    @Override
    protected void showExitConfirmDialog() {
        new CommonDialog.Builder(this)
                .setMessage(
                        "真的要放弃测试吗？"
                )
                .setLeftButton("取消", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int position) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int position) {
                        // Abandoning a TYPE_BASIC_SUBJCET test saves a preference flag for this
                        // goodsId before finishing. Other types only finish.
                        if (SectionType.TYPE_BASIC_SUBJCET == evaluateType) {
                            CommonPreferences.getInstance().setCsproJumpAdmissionAssessment(true, goodsId);
                        }
                        CSProAdmissionAssessmentActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base class handles its own views first; only the submit view id is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_submit) {
            onSubmitClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSubmitClick() {
        // TYPE_BASIC_SUBJCET uses the inherited submit flow. Every other type needs all questions
        // answered, which submitButton's selected state reflects, plus a confirmation, because the
        // dialog says the test can be submitted only once.
        if (SectionType.TYPE_BASIC_SUBJCET == evaluateType) {
            super.onSubmitClick();
        } else {
            if (!submitButton.isSelected()) {
                ToastUtils.show(this, "无法提交，尚有题目未做完");
                return;
            }

            // The dialog reuses the per-type title so the warning names the test being taken.
            String evaluateTitle = getEvaluateTitle();
            String msg = evaluateTitle + "只能提交一次，"
                    + "\n请确保各题已如实填写？";
            new CommonDialog.Builder(this)
                    .setMessage(msg)
                    .setLeftButton("修改答案", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int position) {
                            dialog.dismiss();
                        }
                    })
                    .setRightButton("确定提交", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int position) {
                            // 提交答案
                            doSubmit();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void doSubmit() {
        // Offline, the method shows a toast and returns before any answers are collected or any
        // request is made.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.show(this, "请检查网络连接");
            return;
        }
        List<HomeworkAnswer> answerList = fillBlankAnswers();
        submitAnswers(answerList);
    }

    @Override
    protected void submitAnswers(List<HomeworkAnswer> answerList) {
        // 提交答案
        submitTime = System.currentTimeMillis();
        ICSProApi api = DataManager.getInstance().getCSProApi();
        // Answers go to the server as one Gson JSON string. A null evaluateType is sent as section
        // value 0.
        String jsonString = new Gson().toJson(answerList);
        Subscription subscription = api.submitCSProEvaluatePaper(
                UserUtils.getAuthToken(),
                goodsId,
                evaluateType != null ? evaluateType.getValue() : 0,
                evaluatePaperId,
                jsonString,
                startTime,
                submitTime)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(CSProAdmissionAssessmentActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CSProSubmitEvaluatePaperResultRes>() {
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
                    public void onNext(CSProSubmitEvaluatePaperResultRes res) {
                        handleSubmitResult(res);
                    }

                    public void handleSubmitResult(CSProSubmitEvaluatePaperResultRes res) {
                        // A non-null successful result carries the report id, which opens the
                        // report screen. This screen then finishes, so going back does not return
                        // to the answered paper.
                        if (res != null && res.isSuccessful()) {
                            // 成功
                            String reportId = res.getData();
                            // 启动测评报告界面
                            CSProEvaluateReportActivity.start(CSProAdmissionAssessmentActivity.this, goodsId, reportId, evaluateType, fromTodayStudy);
                            CSProAdmissionAssessmentActivity.this.finish();
                        } else {
                            // A null or unsuccessful response takes the same failure path as a
                            // network error in onError.
                            onSubmitFailed();
                        }
                    }

                });
        // The request is already subscribed at this point; the null check only decides whether it
        // is also tracked in compositeSubscription.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    @Override
    protected void updateBottomBar() {
        // TYPE_BASIC_SUBJCET enables submit as soon as any question has an answer; other types
        // need isAllAnswered to be true.
        if (SectionType.TYPE_BASIC_SUBJCET == evaluateType) {
            if (hasAnyAnswer()) {
                submitButton.setSelected(true);
            } else {
                submitButton.setSelected(false);
            }
        } else {
            if (isAllAnswered()) {
                submitButton.setSelected(true);
            } else {
                submitButton.setSelected(false);
            }
        }
    }

    /**
     * 判断是否所有题目都完成
     */
    public boolean isAllAnswered() {
        // A null or empty questionInfos counts as all answered and returns true.
        boolean isAllDone = true;
        if (questionInfos != null && questionInfos.size() > 0) {
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkAnswerState state = questionInfos.get(i);
                // A state with questionIndex 6 has every non-null topic in its topicList checked.
                // Any other state has only its first topic checked. A topic counts as unanswered
                // if userAnswer is null, or its answer list is null or empty.
                if (state.questionIndex == 6) {
                    for (Homework.Topic topic : state.homework.topicList) {
                        if (topic != null) {
                            if (topic.userAnswer == null || topic.userAnswer.answer == null || topic.userAnswer.answer.size() <= 0) {
                                isAllDone = false;
                                // This break only leaves the topic loop, so the outer loop goes
                                // on, but isAllDone stays false. Example: topics [answered, empty]
                                // give false.
                                break;
                            }
                        }
                    }
                } else {
                    Homework.Topic topic = state.homework.topicList.get(0);
                    if (topic != null) {
                        if (topic.userAnswer == null || topic.userAnswer.answer == null || topic.userAnswer.answer.size() <= 0) {
                            isAllDone = false;
                            // Here the break leaves the outer loop at the first state whose first
                            // topic is unanswered.
                            break;
                        }
                    }
                }
            }
        }
        return isAllDone;
    }

    @Override
    protected String getEmptyUnfinishedMsg() {
        // Message text given to the base class for the case where nothing has been answered.
        return "不能交白卷哦";
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // No local question record is used for this evaluation paper.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The event is posted only for screens opened from the guide window, before the base
        // teardown.
        if (fromGuideWindow) {
            EventBus.getDefault().post(new MessageEvent(MessageType.ON_SHOW_CHANGE_STUDY_SCHEDULE_TIPS));
        }
        super.onDestroy();
    }
}
