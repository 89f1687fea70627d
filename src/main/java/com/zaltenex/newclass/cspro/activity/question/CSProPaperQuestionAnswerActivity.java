/*
 * Runs one exam paper through answering, submitting, a score report and answer analysis.
 * loadRemoteHomework picks the mode from userAnswerId: a positive id opens an earlier attempt in
 * review mode (openType 2), anything else starts a fresh attempt (openType 1). postCollectEvent
 * then loads the questions with their favourite flags. In review mode it goes on to
 * loadAnswerDetail, which merges the stored answers and opens the report. Otherwise the questions
 * are bound for answering under an optional countdown, and a submit goes through submitAnswers and
 * applyAnswerResult to the same report. The base class's questionInfos list, openType,
 * practiceTimer and userAnswerId are shared by all of these steps.
 */
package com.zaltenex.newclass.cspro.activity.question;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.cspro.entity.CSProResource;
import com.velrono.data.server.cspro.response.CSProStudyPathRes;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.PaperContent;
import com.velrono.data.server.entity.PaperQuestionAnswerDetailList;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;
import com.velrono.data.server.response.QuestionCollectResultRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cspro.presenter.CSProConsolidationExercisePresenter;
import com.zaltenex.newclass.cspro.studypath.StudyPathManager;
import com.zaltenex.newclass.cspro.widget.CSProConsolidationExerciseDialog;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.HomeworkTimer;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.studycenter.homework.widget.QuestionViewFragment;
import com.zaltenex.newclass.utils.NavigationHelper;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.StringUtils2;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.cache.SimpleDiskLruCache;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 试卷做题、成绩报告与解析界面
 */

public class CSProPaperQuestionAnswerActivity extends CSProBaseQuestionActivity {

    // 考试模式倒计时文字
    private TextView countTimeText;

    // 成绩布局
    private View scoreView;

    // 本次成绩文字
    private TextView scoreText;
    // 结果提醒文字
    private TextView tipsText;
    // 结果底部操作栏（有巩固练习的）
    private View scoreBottomBar;
    // 下一个任务/返回任务列表
    private TextView scoreBottomRightView;
    // 底部重做
    private TextView redoText;
    // 底部巩固练习
    private TextView exerciseText;

    // 结果底部操作栏（无巩固练习的）
    private View scoreBottomBarSecond;
    // 下一个任务/返回任务列表
    private TextView scoreBottomRightViewSecond;
    // 底部重做
    private TextView redoTextSecond;

    // 查看错题解析
    private View wrongQuestionAnalyzeView;
    // 全部试题解析
    private View allAnalyzeView;
    // 视频解析
    private View videoAnalyzeView;
    // 报告生成时间
    private TextView reportTimeText;

    // 答题用时计时器
    private HomeworkTimer practiceTimer;

    // 答题时长（毫秒）
    private long answerTimeMillis;
    // 用户答题记录ID
    private long userAnswerId;
    // 试卷类型
    private int paperType;

    /**
     * Video analysis of the whole paper, taken from the question-list response; the video entry on
     * the report appears only when this is set and its sdurl is non-empty.
     */
    private PaperContent.PaperVideo paperVideo;

    /**
     * Starts a fresh attempt: it passes -1 as userAnswerId, so loadRemoteHomework picks answering
     * mode rather than review.
     */
    public static void start(Context context, int paperId, int category, int secondCategory,
                             int knowledgeId, String knowledgeName, int goodsId, CSProResource parentResource) {
        start(context, paperId, category, secondCategory, knowledgeId, knowledgeName, goodsId, -1L, parentResource);
    }

    /**
     * @param parentResource  父资源
     */
    public static void start(Context context, int paperId, int category, int secondCategory,
                             int knowledgeId, String knowledgeName, int goodsId,
                             long userAnswerId, CSProResource parentResource) {
        // FLAG_ACTIVITY_NEW_TASK lets callers launch from a non-Activity context, such as an
        // application context.
        Intent intent = new Intent(context, CSProPaperQuestionAnswerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("paperId", paperId);
        // A fixed sourceType goes to every launch of this screen; the base activity reads it with
        // the other extras.
        intent.putExtra("sourceType", 4);
        intent.putExtra("category_id", category);
        intent.putExtra("second_category_id", secondCategory);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("knowledgeName", knowledgeName);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("userAnswerId", userAnswerId);
        // The cast to Parcelable selects the Parcelable overload of putExtra for the parent
        // resource.
        intent.putExtra("parent_resource", (Parcelable) parentResource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refreshes the bottom button after the base setup so that its label and colours match the
        // current openType and answer state.
        updateBottomBar();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // After the base readIntentExtras, userAnswerId is reset from the launch intent, or to -1 when the
        // extra is absent.
        userAnswerId = getIntent().getLongExtra("userAnswerId", -1L);
    }

    @Override
    protected void onDestroy() {
        if (practiceTimer != null) {
            practiceTimer.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();

        countTimeText = findViewById(R.id.view_count_time);
        // Tapping the countdown opens the rest dialog handled in onClick, which pauses the timer.
        countTimeText.setOnClickListener(this);

        scoreView = findViewById(R.id.score_view);
        scoreText = findViewById(R.id.text_score);
        tipsText = findViewById(R.id.text_tips);

        scoreBottomBar = findViewById(R.id.score_bottom_bar);
        scoreBottomRightView = findViewById(R.id.text_score_bottom_right_view);
        redoText = findViewById(R.id.text_redo);
        exerciseText = findViewById(R.id.text_exercise);

        scoreBottomBarSecond = findViewById(R.id.score_bottom_bar_2);
        scoreBottomRightViewSecond = findViewById(R.id.text_score_bottom_right_view_2);
        redoTextSecond = findViewById(R.id.text_redo_2);

        // All of these views route through onClick below, which tells them apart by view id.
        scoreBottomRightView.setOnClickListener(this);
        scoreBottomRightViewSecond.setOnClickListener(this);
        redoText.setOnClickListener(this);
        redoTextSecond.setOnClickListener(this);
        exerciseText.setOnClickListener(this);

        wrongQuestionAnalyzeView = findViewById(R.id.view_wrong_question_analyze);
        allAnalyzeView = findViewById(R.id.view_all_analyze);
        videoAnalyzeView = findViewById(R.id.view_video_analyze);
        wrongQuestionAnalyzeView.setOnClickListener(this);
        allAnalyzeView.setOnClickListener(this);
        videoAnalyzeView.setOnClickListener(this);

        reportTimeText = findViewById(R.id.text_report_time);

        // Sets the bottom button as soon as its view exists, before any questions have loaded.
        updateBottomBar();
    }

    @Override
    protected void updateTitleViews() {
        // Review mode shows a fixed title and hides the countdown. Answering mode hides the title
        // so the countdown area can take the space.
        if (openType == 2) {
            middleText.setText("试卷解析");
            middleText.setVisibility(View.VISIBLE);
            countTimeText.setVisibility(View.GONE);
        } else {
            middleText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateBottomBar() {
        // In review mode the middle button goes back to the report. In answering mode it submits,
        // and it is greyed out until at least one question has an answer.
        if (openType == 2) {
            bottomMiddleText.setBackgroundResource(R.drawable.question_view_bottom_bar_text_bg_blue);
            bottomMiddleText.setTextColor(Color.WHITE);
            bottomMiddleText.setText("返回报告");
        } else {
            if (hasAnyAnswer()) {
                bottomMiddleText.setBackgroundResource(R.drawable.question_view_bottom_bar_text_bg_blue);
                bottomMiddleText.setTextColor(Color.WHITE);
            } else {
                bottomMiddleText.setBackgroundResource(R.drawable.cspro_unsubmit_bg);
                bottomMiddleText.setTextColor(0xFF9598A2);
            }
            bottomMiddleText.setText("交卷");
        }
    }

    @Override
    protected void loadQuestions() {
        // Starts with the locally saved draft via the base's loadRecordFromDb, before anything is
        // fetched from the server.
        loadRecordFromDb();
    }

    @Override
    protected void loadRemoteHomework() {
        // Any positive userAnswerId, whether from the launch intent or set by a submit, opens the
        // review of that attempt.
        if (userAnswerId > 0) {
            openType = 2;
        } else {
            openType = 1;
        }
        noDataView.setVisibility(View.GONE);
        // 加载试卷题目及收藏状态
        postCollectEvent();
    }

    private void postCollectEvent() {
        // Kept final because the flatMap below calls it again on the worker thread.
        final IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Two requests are chained: the question list, then a blocking favourites lookup for the
        // joined question ids inside flatMap. The screen therefore receives one HomeworkListRes
        // that already carries its favourite flags.
        compositeSubscription.add(serverApi.getPaperQuestionListByPaperId(paperId, UserUtils.getToken(), UserUtils.getUserId())
                .subscribeOn(Schedulers.newThread())
                .flatMap(new Func1<Object, Observable<HomeworkListRes>>() {
                    @Override
                    public Observable<HomeworkListRes> call(Object o) {
                        HomeworkListRes homeworkListRes = (HomeworkListRes) o;
                        // The favourites lookup runs inside flatMap, so a failure here arrives in
                        // onError like a failed list request. A null response or null data only
                        // leaves the flags unset.
                        QuestionCollectResultRes res = serverApi.getQuestionCollectResult(UserUtils.getToken(),
                                StringUtils2.join(",", homeworkListRes.ids),
                                1);
                        if (res != null && res.data != null) {
                            homeworkListRes.questionCollectResult = res.data;
                        }
                        return Observable.just(homeworkListRes);
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The progress dialog opens when the subscription starts. Each later path
                        // must dismiss it, which is why every branch below ends in a dismiss.
                        ProgressDialogUtils.showProgressDialog(CSProPaperQuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // In review mode the dialog stays open while loadAnswerDetail runs a
                        // second request, and that request's callbacks close it.
                        if (openType != 2) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // Any failure of either chained request shows the empty view instead of
                        // questions.
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        HomeworkListRes res = (HomeworkListRes) o;
                        handleHomeworkList(res);
                    }

                    private void handleHomeworkList(HomeworkListRes res) {
                        // paperType is sent back on submit and decides in timerListener whether a
                        // time-out prompts for submission.
                        paperType = res.paperType;
                        paperVideo = res.paperVideo;
                        // answerTime arrives in minutes and is turned into milliseconds, for
                        // example 90 → 90 × 1000 × 60 = 5,400,000.
                        answerTimeMillis = res.answerTime * 1000 * 60;
                        // The timer is built here for both modes, but startPracticeTimer only
                        // creates one in answering mode.
                        startPracticeTimer();

                        if (openType == 2) {
                            // 直接进入解析模式，加载解析数据
                            if (res == null || res.data == null || res.data.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                errorText.setText("暂无相关作业");
                                ProgressDialogUtils.dismissProgressDialog();
                            } else {
                                // The list response is passed on so the stored answers can be
                                // merged into it before anything is bound.
                                loadAnswerDetail(res);
                            }
                        } else {
                            // 进入答题模式
                            bindHomeworkList(res);
                        }
                    }
                }));
    }

    private void startPracticeTimer() {
        // Only builds the countdown; it starts ticking when restoreRecord or refreshAfterLoad calls
        // start. INVISIBLE keeps the title layout in place when there is no limit or in review
        // mode.
        if (answerTimeMillis > 0 && openType == 1) {
            // A new timer replaces any earlier one, since restoreRecord can call this method a
            // second time with the saved reading.
            practiceTimer = new HomeworkTimer();
            practiceTimer.setIntervalMillis(1000L);
            // The starting value is the paper's time limit, or on restore the reading saved by
            // getQuestionRecord.
            practiceTimer.setElapsedMillis(answerTimeMillis);
            practiceTimer.setDirection(2);
            practiceTimer.setListener(timerListener);
            countTimeText.setVisibility(View.VISIBLE);
            // Shows the starting value right away, before the first tick.
            countTimeText.setText(practiceTimer.getFormattedTime());
        } else {
            countTimeText.setVisibility(View.INVISIBLE);
        }
    }

    private void loadAnswerDetail(final HomeworkListRes listRes) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        Observable<PaperQuestionAnswerDetailListRes> observable;
        // With a known attempt id the details of that attempt are fetched. Without one a second
        // overload is called with fixed arguments in place of the id.
        if (userAnswerId > 0) {
            observable = serverApi.getPaperQuestionAnswerDetail(paperId, UserUtils.getToken(), userAnswerId, StringUtils2.listToString(listRes.ids));
        } else {
            observable = serverApi.getPaperQuestionAnswerDetail(paperId, UserUtils.getToken(), 1, 1, StringUtils2.listToString(listRes.ids));
        }
        // The progress dialog opened in postCollectEvent is still showing, so the subscribe hook
        // here adds none of its own.
        compositeSubscription.add(observable
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Closes the progress dialog that postCollectEvent left open in review
                        // mode.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        PaperQuestionAnswerDetailListRes res = (PaperQuestionAnswerDetailListRes) o;
                        handleAnswerDetail(res);
                    }

                    private void handleAnswerDetail(PaperQuestionAnswerDetailListRes res) {
                        // Stored answers and the assistant's knowledge list are applied only when
                        // the response holds an answer map.
                        if (res != null && res.data != null &&
                                res.data.userAnswerDetailList != null) {
                            mergeAnswerDetails(res.data.userAnswerDetailList, listRes);
                            if (res.data.feedback != null) {
                                // 初始化练习小助手
                                assistKitFeedbackList = res.data.feedback.knowledgeList;
                                if (assistKitFeedbackList != null && assistKitFeedbackList.size() > 0) {
                                    showAssistKitEntry(assistKitFeedbackList);
                                }
                            }
                        }
                        // Questions are bound even when the detail response is missing, so the
                        // paper is still readable without answers.
                        bindHomeworkList(listRes);
                        // Without an answer map there is no score to show, so the report stays
                        // closed.
                        if (res == null || res.data == null || res.data.userAnswerDetailList == null) {
                            return;
                        }
                        // A missing answerInfo falls back to no consolidation exercise and an
                        // empty report text. showResultPanel trims that text, so it must not be
                        // null.
                        int consolidation = res.data.answerInfo == null ? 0 : res.data.answerInfo.need_consolidation;
                        String reportText = res.data.answerInfo == null ? "" : res.data.answerInfo.report_text;
                        showResultPanel(sumScore(res.data.userAnswerDetailList),
                                consolidation, reportText);
                    }
                }));
    }

    /**
     * 合并答案详情到作业列表中
     *
     * @param answerDetails 答案详细
     * @param listRes       作业列表
     */
    public void mergeAnswerDetails(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> answerDetails,
                                   HomeworkListRes listRes) {
        // listRes.data must be non-null. The only caller reaches this after handleHomeworkList has
        // checked that the list is non-empty.
        for (Homework homework : listRes.data) {
            if (homework.topicList != null && homework.topicList.size() > 0) {
                for (Homework.Topic topic : homework.topicList) {
                    long qId = topic.qId;
                    // The answer map is keyed by the question id as a decimal string, so question
                    // 1024 is looked up as "1024".
                    if (answerDetails.containsKey(String.valueOf(qId))) {
                        PaperQuestionAnswerDetailList.PaperAnswerDetail details = answerDetails.get(String.valueOf(qId));
                        if (details.answer_detail != null && details.answer_detail.size() > 0) {
                            for (AnswerDetail answerDetail : details.answer_detail) {
                                // One question can hold several topics. Each topic takes the
                                // detail whose topicId matches its own, and if ids repeat the last
                                // match wins.
                                if (answerDetail.topicId == topic.id) {
                                    topic.answerDetail = answerDetail;
                                    // Only a detail that carries an answer is copied into
                                    // userAnswer; the topic's answerDetail is set either way.
                                    if (topic.answerDetail.answer != null && topic.answerDetail.answer.size() > 0) {
                                        if (topic.userAnswer == null) {
                                            topic.userAnswer = new HomeworkAnswer();
                                        }
                                        // userAnswer is filled from the stored detail so the bound
                                        // question pages show the answers given in that attempt.
                                        topic.userAnswer.questionId = topic.qId;
                                        topic.userAnswer.topicId = topic.id;
                                        topic.userAnswer.answer = topic.answerDetail.answer;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public List<AnswerDetail> collectAnswerDetails(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> answerDetails) {
        // Flattens every question's detail list into one list. The order follows HashMap
        // iteration, not the order of the paper.
        List<AnswerDetail> result = new ArrayList<>();
        // Entries whose detail list is null add nothing.
        for (Map.Entry<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> entry : answerDetails.entrySet()) {
            PaperQuestionAnswerDetailList.PaperAnswerDetail details = entry.getValue();
            if (details.answer_detail != null) {
                result.addAll(details.answer_detail);
            }
        }
        return result;
    }

    public float sumScore(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> answerDetails) {
        // Adds each question's score once, only for entries with a detail list. Scores 2 and 3
        // with lists plus 5 without one give 5.0.
        float score = 0;
        for (Map.Entry<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> entry : answerDetails.entrySet()) {
            PaperQuestionAnswerDetailList.PaperAnswerDetail details = entry.getValue();
            if (details.answer_detail != null) {
                score += details.score;
            }
        }
        return score;
    }

    @Override
    protected void bindHomeworkList(HomeworkListRes res) {
        super.bindHomeworkList(res);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bottom_bar_middle_text:
                // In review mode the score panel is simply shown again without another request,
                // because showResultPanel already filled it.
                if (openType == 2) {
                    // 直接展示分数 无二次弹出框
                    scoreView.setVisibility(View.VISIBLE);
                } else {
                    // In answering mode the base class checks for unanswered questions and asks
                    // for confirmation before it calls submitAnswers.
                    onSubmitClick();
                }
                break;
            case R.id.text_redo:
            case R.id.text_redo_2:
                // 重做
                CommonDialog redoDialog = new CommonDialog.Builder(this)
                        .setTitle(getDialogTitle())
                        .setMessage("是否确认要再作一遍\n当前试卷吗？")
                        .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, int which) {
                                // The three-argument-free start overload passes no attempt id, so
                                // the new screen opens a blank attempt. This screen then closes so
                                // only one copy stays on the stack.
                                start(CSProPaperQuestionAnswerActivity.this, paperId, categoryId, secondCategoryId,
                                        knowledgeId, knowledgeName, goodsId, parentResource);
                                finish();
                            }
                        })
                        .setLeftButton("取消", null)
                        .create();
                // Not cancelable, so only the two buttons can close it.
                redoDialog.setCancelable(false);
                redoDialog.show();
                break;
            case R.id.text_exercise: {
                // 巩固练习
                // 获取数据成功后跳转
                final CSProConsolidationExerciseDialog exerciseDialog =
                        new CSProConsolidationExerciseDialog(this);
                // The presenter shares compositeSubscription, so its request is dropped together
                // with this screen's other requests.
                CSProConsolidationExercisePresenter presenter = new CSProConsolidationExercisePresenter();
                // Exercises are built from the attempt in userAnswerId, which submitAnswers
                // updates after a fresh submission.
                presenter.loadExerciseData(compositeSubscription, categoryId, userAnswerId, new CSProConsolidationExercisePresenter.OnEventListener() {
                    @Override
                    public void onLoadData() {
                        // The loading dialog opens when the request starts. Both onGetDataSuccess
                        // and onError close it.
                        exerciseDialog.show();
                    }

                    @Override
                    public void onGetDataSuccess(HomeworkListRes res) {
                        exerciseDialog.dismiss();
                        // The exercise list is stored as JSON in the disk cache and flushed before
                        // the exercise screen is launched. The fixed key replaces any earlier list
                        // stored there.
                        SimpleDiskLruCache cache = SimpleDiskLruCache.getInstance(CSProPaperQuestionAnswerActivity.this);
                        String key = "cspro_paper_question";
                        Gson gson = new Gson();
                        String json = gson.toJson(res);
                        cache.put(key, json);
                        cache.flush();
                        // This screen stays open behind the exercise screen; only the ids are
                        // passed in the intent.
                        CSProConsolidationExerciseActivity.start(CSProPaperQuestionAnswerActivity.this,
                                paperId, categoryId, secondCategoryId, knowledgeId,
                                knowledgeName, goodsId, userAnswerId);
                    }

                    @Override
                    public void onError() {
                        exerciseDialog.dismiss();
                        ToastUtils.show(CSProPaperQuestionAnswerActivity.this, "组卷失败");
                    }
                });
            }
            break;
            case R.id.text_score_bottom_right_view:
            case R.id.text_score_bottom_right_view_2:
                // 下一个任务或返回任务列表
                if (StudyPathManager.getInstance().getStudyPaths().size() > 0) {

                    // A next step exists only when study paths are loaded and getNextPath returns
                    // one. In every other case the screen just closes.
                    if (StudyPathManager.getInstance().getNextPath() != null) {

                        // moveToNextPath advances the manager's position before the launch. If it
                        // returns null the screen stays open.
                        CSProStudyPathRes.StudyPathBean bean = StudyPathManager.getInstance().moveToNextPath();
                        if (bean != null) {
                            StudyPathManager.launchStudyPath(this, bean, categoryId, secondCategoryId, goodsId);
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.view_wrong_question_analyze:
                // Questions are picked by their first topic, so this list can be empty even when
                // the report shows wrong answers.
                ArrayList<HomeworkAnswerState> wrongQuestions = collectWrongQuestions();
                // With no wrong questions the button does nothing and the full list stays in
                // place.
                if (wrongQuestions != null && wrongQuestions.size() > 0) {
                    // The wrong questions replace questionInfos in place, so from here the
                    // pager and index work on that shorter list only. Entry i feeds fragment i;
                    // fragments not yet created get their data through notifyDataSetChanged.
                    questionInfos.clear();
                    questionInfos.addAll(wrongQuestions);
                    for (int i = 0; i < questionInfos.size(); i++) {
                        questionInfos.get(i).finished = true;
                        QuestionViewFragment fragment = (QuestionViewFragment) pagerAdapter.getFragmentAt(i);
                        if (fragment != null) {
                            fragment.setQuestionInfo(questionInfos.get(i));
                            fragment.refreshHomeworkInfo();
                        }
                    }
                    pagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(0);
                    showAnalysisMode();
                    onCurrentPageUpdated();
                    middleText.setText("错题解析");
                }
                break;
            case R.id.view_all_analyze:
                // Opens analysis of whatever questionInfos currently holds, from the first page.
                showAnalysisMode();
                viewPager.setCurrentItem(0);
                break;
            case R.id.view_video_analyze:
                if (paperVideo != null) {
                    // Video playback receives the paper video id narrowed to int along with fixed
                    // extra arguments.
                    NavigationHelper.startVideoPlayerWithUploadSource(this, paperVideo.sdurl, paperVideo.name, (int)paperVideo.id, 0, 0L, 4);
                }
                break;
            case R.id.view_count_time:
                // 休息弹框
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("休息片刻");
                dialog.setCanceledOnTouchOutside(false);
                // Back-key cancel restarts the countdown just as the button does, so both ways of
                // leaving the pause behave the same.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (practiceTimer != null) {
                            practiceTimer.start();
                        }
                    }
                });
                dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        if (practiceTimer != null) {
                            practiceTimer.start();
                        }
                    }
                });
                dialog.setRightButtonText("继续做题");
                dialog.show();
                // 暂停计时
                if (practiceTimer != null) {
                    // The timer stops after the dialog is shown, and it stays stopped until one of
                    // the two listeners above restarts it.
                    practiceTimer.stop();
                }
                break;
            default:
                break;
        }
        // Reports the click to the analytics SDK after every branch, including those that finish
        // the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void submitAnswers(List<HomeworkAnswer> answers) {
        final IServerApi serverApi = DataManager.getInstance().getServerApi();
        // Sends the answers as JSON with the base class's start and end times, the paper type and
        // every question id, so unanswered questions are submitted too.
        compositeSubscription.add(serverApi.submitCSProPaperHomework(UserUtils.getToken(), categoryId, paperId, paperType,
                startTime, endTime, new Gson().toJson(answers), 1, 1, 1, StringUtils2.listToString(getQuestionIds()))
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Each of the callbacks below closes this dialog, on success and on
                        // failure.
                        ProgressDialogUtils.showProgressDialog(CSProPaperQuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        // A network failure goes to the base's onSubmitFailed, as does a response
                        // without answers.
                        onSubmitFailed();
                    }

                    @Override
                    public void onNext(Object o) {
                        PaperQuestionAnswerDetailListRes res = (PaperQuestionAnswerDetailListRes) o;
                        handleSubmitResponse(res);
                    }

                    private void handleSubmitResponse(PaperQuestionAnswerDetailListRes res) {
                        if (res != null && res.data != null && res.data.userAnswerDetailList != null) {
                            // The new attempt id replaces the old one, so later consolidation
                            // exercises and the study log use this submission.
                            userAnswerId = res.userAnswerId;
                            // As in review mode, a missing answerInfo means no consolidation
                            // exercise and an empty report text.
                            int consolidation = res.data.answerInfo == null ? 0 : res.data.answerInfo.need_consolidation;
                            String reportText = res.data.answerInfo == null ? "" : res.data.answerInfo.report_text;
                            showSubmitResult(collectAnswerDetails(res.data.userAnswerDetailList),
                                    sumScore(res.data.userAnswerDetailList), consolidation, reportText);

                            // The study log is sent only after a successful result has been
                            // applied.
                            submitStudyLog(userAnswerId, 4); // 提交成功后统计
                        } else {
                            onSubmitFailed();
                        }

                        // The assistant list is stored whenever the response has one, even after a
                        // failed result. showAnalysisMode shows its entry later.
                        if (res != null && res.data != null && res.data.feedback != null &&
                                res.data.feedback.knowledgeList != null && res.data.feedback.knowledgeList.size() > 0) {
                            // 初始化练习小助手
                            assistKitFeedbackList = res.data.feedback.knowledgeList;
                        }
                    }
                }));
    }

    public void showSubmitResult(List<AnswerDetail> answerDetails, float score, int consolidation, String reportText) {
        // An empty detail list is treated as a failed submission, so no report opens and the local
        // draft is not deleted.
        if (answerDetails != null && answerDetails.size() > 0) {
            applyAnswerResult(answerDetails, score, consolidation, reportText);
        } else {
            Logger.debug("question", "onSubmitAnswerBack data error");
            onSubmitFailed();
        }
    }

    private void postSubmitEvent() {
        // Tells EventBus subscribers that a paper was submitted; it is separate from the
        // study-status event posted just before it.
        MessageEvent event = MessageEvent.create(MessageType.ON_CS_PAPER_SUBMIT);
        EventBus.getDefault().post(event);
    }

    private void applyAnswerResult(List<AnswerDetail> answerDetails, float score, int consolidation, String reportText) {
        // 关闭计时器
        if (practiceTimer != null) {
            // Stopping first keeps the countdown from firing onFinished and prompting to submit
            // again while the report is open.
            practiceTimer.stop();
        }

        // The local draft is deleted only now, after the server has returned results, so a failed
        // submit keeps it for another try.
        deleteRecord();

        // Every detail is matched against every topic of every question, so the cost grows with
        // details × topics. Details that match no topic are skipped.
        for (int i = 0; i < answerDetails.size(); i++) {
            AnswerDetail answerDetail = answerDetails.get(i);
            Iterator<HomeworkAnswerState> iterator = questionInfos.iterator();
            while (iterator.hasNext()) {
                Homework homework = iterator.next().homework;
                for (Homework.Topic topic : homework.topicList) {
                    // A topic is matched on both question id and topic id, and the match is also
                    // written to its database row through dbId.
                    if (topic != null && topic.qId == answerDetail.questionId && topic.id == answerDetail.topicId) {
                        topic.answerDetail = answerDetail;
                        // 更新到数据库中
                        DataManager.getInstance().getDBManager().updateHomeworkAnswerDetail(topic.dbId, answerDetail);
                    }
                }
            }
        }

        // A broadcast and two EventBus events are sent before the report opens, so listening
        // screens hear of the finish whether or not the user stays.
        sendBroadcast(new Intent("action_homework_finish"));
        EventBus.getDefault().post(new MessageEvent(MessageType.CSPRO_UPDATE_STUDY_STATUS));
        postSubmitEvent();
        // The report is filled from the submitted data, with the answer details already attached
        // to the topics for the per-type counts.
        showResultPanel(score, consolidation, reportText);
    }

    @Override
    protected void showAnalysisMode() {
        super.showAnalysisMode();

        // Closing the report panel here lets every path into analysis share the same cleanup.
        hideScorePanel();
        // 关闭计时器
        if (practiceTimer != null) {
            practiceTimer.stop();
        }

        // The assistant entry appears only when a knowledge list was received, from either the
        // detail load or the submit response.
        if (assistKitFeedbackList != null && assistKitFeedbackList.size() > 0) {
            showAssistKitEntry(assistKitFeedbackList);
        }
    }

    @Override
    protected boolean handleBroadcast(Context context, Intent intent) {
        // The base handler runs first; this class only handles actions the base does not consume.
        if (super.handleBroadcast(context, intent)) {
            return true;
        }
        String action = intent.getAction();
        // This broadcast opens full analysis from the first question, as the all-analysis button
        // does.
        if (action.equals("action_case_show_weike_paper_analyse")) {
            // 开始解析
            showAnalysisMode();
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    private SparseArray<Integer[]> countAnswerTypes() {
        // Maps each questionIndex to a two-slot counter of {right, wrong}. Every question adds
        // exactly one count, and a slot is created the first time its index appears.
        SparseArray<Integer[]> result = new SparseArray<>();
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState answerState = questionInfos.get(i);
            Integer[] numbers = result.get(answerState.questionIndex);
            if (numbers == null) {
                numbers = new Integer[]{0, 0};
                result.put(answerState.questionIndex, numbers);
            }
            // Index 6 (case questions) counts as right only when every topic's isRight equals 2.
            // Topics marked 2, 2, 1 add one to wrong.
            if (answerState.questionIndex == 6) {
                boolean allRight = true;
                // 案例题所有小题都正确才算对，否则为错
                for (int j = 0; j < answerState.homework.topicList.size(); j++) {
                    if (answerState.homework.topicList.get(j).answerDetail.isRight != 2) {
                        // 存在不正确，即为错
                        allRight = false;
                        break;
                    }
                }
                if (allRight) {
                    numbers[0]++;
                } else {
                    numbers[1]++;
                }
            } else {
                // Every other type is judged by its first topic alone. Every question must have at
                // least one topic with an answerDetail attached.
                if (answerState.homework.topicList.get(0).answerDetail.isRight == 2) {
                    numbers[0]++;
                } else {
                    numbers[1]++;
                }
            }
        }
        return result;
    }

    private ArrayList<HomeworkAnswerState> collectWrongQuestions() {
        // A question goes on the list when its first topic's isRight is not 2. Questions without
        // topics are skipped rather than judged.
        ArrayList<HomeworkAnswerState> result = new ArrayList<>();
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState answerState = questionInfos.get(i);
            // The size check guards get(0), but answerDetail on that topic must already be set by
            // a merge or a submit.
            if (answerState.homework.topicList.size() > 0&&
                    answerState.homework.topicList.get(0).answerDetail.isRight != 2) {
               result.add(answerState);
            }
        }
        return result;
    }

    private void showResultPanel(float score, int consolidation, String reportText) {
        scoreView.setVisibility(View.VISIBLE);

        DecimalFormat df = new DecimalFormat("##0.0");
        // Positive scores show one decimal place, for example 87.5 → "87.5" and 90 → "90.0". Zero
        // or below shows "0".
        scoreText.setText("" + (score > 0 ? df.format(score) : 0));

        String name = UserUtils.getUserName();
        // reportText must be non-null; both callers pass "" when answerInfo is missing.
        String text = name + "同学：\n" + reportText.trim();
        SpannableString span = new SpannableString(text);
        // Only the user's name, from index 0 up to its length, is coloured blue; the greeting and
        // the report stay in the default colour.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#24A0FF")), 0, name.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tipsText.setText(span);

        // The video entry needs a playable sdurl, not only a video object.
        if (paperVideo != null && !TextUtils.isEmpty(paperVideo.sdurl)) {
            videoAnalyzeView.setVisibility(View.VISIBLE);
        } else {
            videoAnalyzeView.setVisibility(View.GONE);
        }

        // Rows are added to this table on each call and are not cleared first.
        TableLayout detailView = (TableLayout) findViewById(R.id.answer_detail_view);
        if (detailView != null) {

            SparseArray<Integer[]> answerTypeSet = countAnswerTypes();

            // SparseArray keeps its keys in ascending order, so rows follow the type index order
            // and not the order of the questions.
            for (int i = 0; i < answerTypeSet.size(); i++) {
                String typeName = "";
                int index = answerTypeSet.keyAt(i);
                switch (index) {
                    case 0:
                        typeName = "单选题";
                        break;
                    case 1:
                        typeName = "多选题";
                        break;
                    case 2:
                        typeName = "不定项选择题";
                        break;
                    case 3:
                        typeName = "判断题";
                        break;
                    case 4:
                        typeName = "填空题";
                        break;
                    case 5:
                        typeName = "简答题";
                        break;
                    case 6:
                        typeName = "案例题";
                        break;
                }
                View categoryView = LayoutInflater.from(this).inflate(R.layout.cspro_paper_result_question_category, null, false);
                // Background colours alternate by row position, starting with blue at row 0.
                int bgResId = (i % 2 == 0) ? R.drawable.cspro_paper_result_detail_bg_blue :
                        R.drawable.cspro_paper_result_detail_bg_gray;
                categoryView.setBackgroundResource(bgResId);
                TextView categoryText = (TextView) categoryView.findViewById(R.id.text_question_type);
                categoryText.setText(typeName);

                TextView rightText = (TextView) categoryView.findViewById(R.id.text_right_number);
                // Slot 0 holds the right count and slot 1 the wrong count, as filled by
                // countAnswerTypes.
                rightText.setText(String.valueOf(answerTypeSet.get(index)[0]));

                TextView wrongText = (TextView) categoryView.findViewById(R.id.text_wrong_number);
                wrongText.setText(String.valueOf(answerTypeSet.get(index)[1]));

                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtils.dpToPx(10.0F);
                detailView.addView(categoryView, layoutParams);
            }
        }

        // The time shown is when the report was built on this device, not when the attempt was
        // made.
        reportTimeText.setText("报告生成时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        // The exercise button inside the first bar is shown only when at least one question counts
        // as wrong by its first topic.
        ArrayList<HomeworkAnswerState> wrongQuestions = collectWrongQuestions();
        if (wrongQuestions != null && wrongQuestions.size() > 0) {
            exerciseText.setVisibility(View.VISIBLE);
        } else {
            exerciseText.setVisibility(View.INVISIBLE);
        }

        // Only the first bar's button text is set here; the second bar's button gets no text from
        // this code.
        if (StudyPathManager.getInstance().getStudyPaths().size() > 0) {
            if (StudyPathManager.getInstance().getNextPath() != null) {
                scoreBottomRightView.setText("下一个任务");
            } else {
                scoreBottomRightView.setText("返回任务列表");
            }
        } else {
            scoreBottomRightView.setText("返回任务列表");
        }

        // consolidation 1 shows the bar with the exercise button. INVISIBLE keeps its layout
        // space, and the second bar replaces it otherwise.
        if (consolidation == 1) {
            // 展示配套练习
            scoreBottomBar.setVisibility(View.VISIBLE);
            scoreBottomBarSecond.setVisibility(View.GONE);
        } else {
            // 不展示配套练习
            scoreBottomBar.setVisibility(View.INVISIBLE);
            scoreBottomBarSecond.setVisibility(View.VISIBLE);
        }
    }

    private void hideScorePanel() {
        scoreView.setVisibility(View.GONE);
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Builds the draft record that the base class saves. It holds the user, the paper, a fixed
        // source value and, when a timer exists, the timer reading.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setPaperId(paperId);
        record.setSource(5);
        if (practiceTimer != null) {
            // Stored in whole seconds, so 125,900 ms becomes 125. restoreRecord turns it back into
            // 125,000 ms.
            record.setPracticeTime((int) (practiceTimer.getElapsedMillis() / 1000L));
        }
        return record;
    }

    @Override
    protected void restoreRecord(DBQuestionRecord record) {
        super.restoreRecord(record);
        // 计时器设置用时并继续计时
        answerTimeMillis = record.getSafePracticeTime() * 1000L;
        // Rebuilds the timer from the saved reading in place of the paper's limit. If the reading
        // is 0 or the screen is in review mode, no timer is created.
        startPracticeTimer();
        if (null != practiceTimer) {
            // The restored timer starts right away, so the time spent before the draft was saved
            // carries on.
            practiceTimer.start();
        }
    }

    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        // Starts the countdown once loading is done; the timer only exists in answering mode with
        // a time limit.
        if (null != practiceTimer) {
            practiceTimer.start();
        }
        // Updates the favourite button from the flags that postCollectEvent attached to the list.
        updateCollectButton();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cspro_activity_paper_question_answer;
    }

    @Override
    protected String getEmptyUnfinishedMsg() {
        return "不能交白卷哦";
    }

    @Override
    protected String getUnfinishedTip(int count) {
        // Count 3 gives "还有3道题目未完成，\n确定要提交吗".
        return "还有" + count + "道题目未完成，\n确定要提交吗";
    }

    @Override
    protected String getDialogTitle() {
        return "小智老师提醒";
    }

    @Override
    protected boolean isConfirmOnExit() {
        return true;
    }

    @Override
    protected void handleExit() {
        // The order matters. An open report closes at once; review mode or exitDisabled closes
        // without a prompt. Only a fresh attempt with answers asks for confirmation.
        if (scoreView.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            if (openType == 2 || exitDisabled) {
                finish();
            } else {
                if (hasAnyAnswer() && isConfirmOnExit()) {
                    showSaveOrExitDialog();
                } else {
                    exitActivity();
                }
            }
        }
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return false;
    }

    private HomeworkTimer.TimerListener timerListener = new HomeworkTimer.TimerListener() {
        @Override
        public void onTick(long timeLeft) {
            // The displayed text comes from the timer's own formatting, not from timeLeft.
            countTimeText.setText(practiceTimer.getFormattedTime());
        }

        @Override
        public void onFinished() {
            // 模考考试时间到期提醒，考试未完成弹框提醒
            if (paperType == 3 || paperType == 4) {
                // No prompt appears once the report is showing or in review mode. Paper types
                // other than 3 and 4 just stop at zero.
                if (scoreView.getVisibility() != View.VISIBLE && openType != 2) {
                    // Not cancelable and with one button only, so closing the dialog always
                    // submits.
                    CommonDialog dialog = new CommonDialog.Builder(CSProPaperQuestionAnswerActivity.this)
                            .setTitle(getDialogTitle())
                            .setMessage("考试时间到，请立即交卷？")
                            .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    // doSubmit is called directly, without the unanswered-question
                                    // confirmation that the submit button uses.
                                    doSubmit();
                                }
                            })
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    };

}
