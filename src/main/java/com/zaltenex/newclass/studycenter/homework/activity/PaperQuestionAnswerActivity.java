/*
 * Runs a timed answering session for one paper on top of BaseQuestionActivity. The static starters
 * pack the paper, task and mode into intent extras, and loadRemoteHomework fetches the paper's
 * questions. In review mode (openType 2, set when isReview is true) the saved answer details are
 * fetched next and attached to each topic before the list is bound; otherwise the list is bound
 * directly and a HomeworkTimer counts practice time. On submit, sourceType picks one of two server
 * endpoints. The returned details are written back to the topics and the database, and then either
 * a score panel here or a separate result screen is shown. The timer's elapsed time goes into the
 * saved question record and is restored from it.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.PaperQuestionAnswerDetailList;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.PaperQuestionAnswerDetailListRes;
import com.velrono.data.server.response.SubmitYunsishuAnswerRes;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.cloudschool.CSWeiKePaperResultActivity;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.homework.HomeworkTimer;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.google.gson.Gson;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.StringUtils2;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 科目试卷作答界面
 */
public class PaperQuestionAnswerActivity extends BaseQuestionActivity {
    private View questionCardView;
    private TextView textShowAnalyze;
    private TextView textExit;

    /**
     * Shows the position as "(n/total)"; it stays invisible from initViews until
     * onCurrentPageUpdated fills in a count.
     */
    protected TextView selectHomeworkView;

    /**
     * Read from the "productId" extra and 0 when absent; only startWithProduct puts it, and only
     * the combined submit endpoint sends it.
     */
    private int productId;
    /**
     * Only startWithProduct's sibling startWithPart puts this extra; it defaults to 0 and is sent
     * only by the submitPaperQuestion endpoint.
     */
    private int partId ;//试卷的partId

    private View scoreView; //测评结果分数界面
    private TextView textScore;
    private TextView textTotalCount;
    private TextView textRightCount;
    private TextView textWrongCount;
    private TextView scoreTipsText;

    /**
     * Started in refreshAfterLoad, paused while the rest dialog is open and stopped in analysis
     * mode; getQuestionRecord saves its elapsed time in seconds.
     */
    private HomeworkTimer practiceTimer;

    private View timeCountView;
    private TextView timeCountText;

    private View submitAnswerView;

    public static void start(Context context, int taskId, int groupId, int paperId,
                             boolean isReview, int sourceType, String title) {
        // Opens answering mode (openType 1) or review mode (openType 2) from isReview;
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. No productId or partId
        // extra is put, so readIntentExtras reads both as 0.
        Intent intent = new Intent(context, PaperQuestionAnswerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("openType", isReview? 2 : 1);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithPart(Context context, int taskId, int groupId, int paperId,
                                     boolean isReview, int sourceType, String title,int partId) {
        // Same extras as start plus partId, which submitPaperQuestion later sends when sourceType
        // is 4 or 6.
        Intent intent = new Intent(context, PaperQuestionAnswerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("partId", partId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("openType", isReview ? 2 : 1);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithProduct(Context context, int taskId, int groupId, int paperId,
                                        int productId , int goodsId , int openType, int sourceType, String title) {
        // Takes openType as a raw value instead of a review flag and adds productId and goodsId,
        // which the combined submit endpoint sends for any sourceType other than 4 and 6.
        Intent intent = new Intent(context, PaperQuestionAnswerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", taskId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("paperId", paperId);
        intent.putExtra("productId" , productId);
        intent.putExtra("goodsId" , goodsId);
        intent.putExtra("openType", openType);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences timeCountView and submitAnswerView, so initViews must have set them before
        // this runs.
        updateButtonVisibility();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Both fall back to 0 when the starter used did not put them.
        productId = getIntent().getIntExtra("productId", 0);
        partId = getIntent().getIntExtra("partId" , 0);
    }

    @Override
    protected void initViews() {
        super.initViews();

        questionCardView = findViewById(R.id.question_card_view);
        timeCountView = findViewById(R.id.time_count_view);
        timeCountText = findViewById(R.id.time_count_text);
        submitAnswerView = findViewById(R.id.submit_answer_view);
        questionCardView.setOnClickListener(this);
        timeCountView.setOnClickListener(this);
        submitAnswerView.setOnClickListener(this);


        scoreView = findViewById(R.id.score_view);
        textScore = findViewById(R.id.text_score);
        textTotalCount = findViewById(R.id.text_total_count);
        textRightCount = findViewById(R.id.text_right_count);
        textWrongCount = findViewById(R.id.text_wrong_count);
        textExit = findViewById(R.id.text_exit);
        textShowAnalyze = findViewById(R.id.text_show_analyze);
        scoreTipsText = findViewById(R.id.score_tips_text);
        textExit.setOnClickListener(this);
        textShowAnalyze.setOnClickListener(this);

        selectHomeworkView = findViewById(R.id.select_homework);
        // The null check tolerates a layout without this view.
        if (selectHomeworkView != null) {
            selectHomeworkView.setVisibility(View.INVISIBLE);
            selectHomeworkView.setOnClickListener(this);
        }

        // 创建计时器
        practiceTimer = new HomeworkTimer();
        // The listener only repaints the time text; the timer itself is not started until
        // refreshAfterLoad.
        practiceTimer.setListener(timerListener);
    }

    @Override
    protected void onCurrentPageUpdated() {
        if (selectHomeworkView != null) {
            selectHomeworkView.setVisibility(View.VISIBLE);
            // currentIndex is zero-based, so the third of ten questions shows "(3/10)".
            selectHomeworkView.setText("(" + (currentIndex + 1) + "/" + questionInfos.size() + ")");
        }
    }

    @Override
    protected void updateTitleViews(){
        // The given title is used when it is non-empty; otherwise the default paper title is
        // shown.
        if (!TextUtils.isEmpty(this.title)){
            middleText.setText(this.title);
        }else{
            middleText.setText(getResources().getString(R.string.paper_question));
        }
        selectHomeworkView.setVisibility(View.VISIBLE);
        selectHomeworkView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_paper_question_answer;
    }

    // 获取科目作业
    private void requestPaperQuestions() {
        // Fetches the question list for the current user. The dialog opened on subscribe is closed
        // by onCompleted in answering mode, but in review mode it stays up until
        // requestAnswerDetails or the empty-list branch closes it.
        IServerApi serverApi = DataManager.getInstance().getServerApi();

        compositeSubscription.add(serverApi.getPaperQuestionListByPaperId(paperId, UserUtils.getPassport(), UserUtils.getUserId())
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(PaperQuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object obj) {
                        // The cast assumes the endpoint emits a HomeworkListRes.
                        handleHomeworkList((HomeworkListRes) obj);
                    }

                    @Override
                    public void onCompleted() {
                        // Skipped in review mode because requestAnswerDetails may still be running
                        // and closes the dialog itself.
                        if (openType != 2) {
                            ProgressDialogUtils.dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // rightText is hidden by loadRemoteHomework and shown again on failure or an empty
                        // list.
                        rightText.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    // 处理科目作业列表
                    public void handleHomeworkList(HomeworkListRes homeworkListRes) {
                        // Review mode with at least one homework goes on to fetch answer details,
                        // and an empty or missing list shows the empty message. Answering mode
                        // binds the reply as it is.
                        if (openType == 2) {
                            if (homeworkListRes != null
                                    && homeworkListRes.data != null
                                    && homeworkListRes.data.size() != 0) {
                                requestAnswerDetails(homeworkListRes); //解析模式，需要把作答详情添加
                            } else {
                                rightText.setVisibility(View.VISIBLE);
                                errorText.setText("暂无相关作业");
                                ProgressDialogUtils.dismissProgressDialog();
                            }
                        } else {
                            bindHomeworkList(homeworkListRes);
                        }
                    }
                }));
    }

    // 获取习题作答详情
    private void requestAnswerDetails(final HomeworkListRes homeworkListRes) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();


        // Both flags are 1 only when sourceType is 4, and 0 otherwise.
        int questionTypeCloud = 0;
        if(sourceType == 4){
            questionTypeCloud = 1;
        }

        int ifSubject = 0;
        if(sourceType == 4){
            ifSubject = 1;
        }

        // homeworkListRes.ids is joined into one string by StringUtils2.listToString before it is
        // sent.
        compositeSubscription.add(serverApi.getPaperQuestionAnswerDetail(paperId , UserUtils.getPassport() , questionTypeCloud , ifSubject, StringUtils2.listToString(homeworkListRes.ids))
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    // Does nothing because the dialog opened by requestPaperQuestions is still
                    // showing.
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object obj) {
                        handleAnswerDetails((PaperQuestionAnswerDetailListRes) obj);
                    }

                    @Override
                    public void onCompleted() {
                        // Closes the dialog that requestPaperQuestions left open for review mode.
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        rightText.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    // 处理作答详情数据
                    public void handleAnswerDetails(PaperQuestionAnswerDetailListRes listRes) {
                        // When the reply has no detail map the list is still bound, just without
                        // answers attached.
                        if (listRes != null && listRes.data != null && listRes.data.userAnswerDetailList != null) {
                            attachAnswerDetails(listRes.data.userAnswerDetailList , homeworkListRes);
                        }
                        bindHomeworkList(homeworkListRes);
                    }
                }));
    }
    /**
     * 将作答详情关联到对应的题目
     */
    public void  attachAnswerDetails(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> answerDetail , HomeworkListRes homeworks) {
        // Details are keyed by the question id as a string. For each topic whose qId is a key, the
        // AnswerDetail with the same topicId is assigned; for example, a topic with qId 12 and id
        // 3 takes the entry under "12" whose topicId is 3. If several match, the last one in the
        // list wins, and topics with no match keep their current answerDetail. homeworks.data must
        // be non-null, which requestPaperQuestions checks before this path.
        for (Homework h : homeworks.data) {
            if (h.topicList != null && h.topicList.size() > 0) {
                for (Homework.Topic t : h.topicList) {
                    long questionId = t.qId;
                    if( answerDetail.containsKey(String.valueOf(questionId))) {
                        PaperQuestionAnswerDetailList.PaperAnswerDetail detail = answerDetail.get(String.valueOf(questionId));
                        if (detail.answer_detail != null && detail.answer_detail.size() > 0  ) {
                            for (AnswerDetail ad : detail.answer_detail) {
                                if (ad.topicId == t.id) {
                                    t.answerDetail = ad;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 把所有答案汇聚在一起
     */
    public List<AnswerDetail> collectAnswerDetails(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> answerDetail) {
        // Flattens every question's answer_detail list into one list, skipping null lists. The
        // order follows HashMap iteration, not question order, which saveAnswerDetails does not
        // depend on because it matches by ids.
        List<AnswerDetail> answerList = new ArrayList<>();

        for (Map.Entry<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> entry : answerDetail.entrySet()) {
            PaperQuestionAnswerDetailList.PaperAnswerDetail detail = entry.getValue();
            if (detail.answer_detail != null) {
                answerList.addAll(detail.answer_detail);
            }
        }
        return answerList;
    }

    public float calculateTotalScore(HashMap<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> detailHashMap) {
        // Adds a question's score only when that question has an answer_detail list. For example,
        // scores 2.5 and 3 with details and 4 without give a total of 5.5.
        float total = 0f;
        for (Map.Entry<String, PaperQuestionAnswerDetailList.PaperAnswerDetail> entry : detailHashMap.entrySet()) {
            PaperQuestionAnswerDetailList.PaperAnswerDetail d = entry.getValue();
            if (d.answer_detail != null) {
                total += d.score;
            }
        }
        return total;
    }

    @Override
    protected void loadRemoteHomework(){
        //直接从服务端刷
        rightText.setVisibility(View.GONE);
        requestPaperQuestions();
    }

    @Override
    protected void bindHomeworkList(HomeworkListRes homeworkListRes){
        // Delegates unchanged to the base class.
        super.bindHomeworkList(homeworkListRes);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The position counter and the card button both open the card window. After the switch,
        // every click is passed to the SensorsData click tracker.
        switch (v.getId()) {
            case R.id.left_text:
                handleExit();
                break;
            case R.id.select_homework:{
                showCardWindow();
                break;
            }
            case R.id.question_card_view: {
                showCardWindow();
                break;
            }
            case R.id.time_count_view: {
                // Stopping the timer while the dialog shows keeps the break out of practice time.
                // Only the right button restarts it, and outside touches do not dismiss the
                // dialog.
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("休息片刻");
                dialog.setCanceledOnTouchOutside(false);
                dialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int button) {
                        practiceTimer.start();
                    }
                });
                dialog.setRightButtonText("继续做题");
                dialog.show();
                practiceTimer.stop();
                break;
            }
            case R.id.submit_answer_view:{
                onSubmitClick();
                break;
            }
            case R.id.text_exit: {
                finish();
                break;
            }
            case R.id.text_show_analyze: {
                showAnalysisMode();
                // Analysis always restarts from the first question.
                viewPager.setCurrentItem(0);
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 提交试卷答案
     */
    @Override
    protected void submitAnswers(List<HomeworkAnswer> answers) {
        IServerApi serverApi = DataManager.getInstance().getServerApi();
        // For sourceType 4 or 6, the server returns the score directly. Every other value
        // uses the combined endpoint, whose per-question map is flattened and summed locally for
        // the score.
        if (sourceType == 4 || sourceType == 6) {

            // Both branches serialize the answers to JSON with Gson, open the progress dialog on
            // subscribe, and call onSubmitFailed on a network error. This one reads the score and
            // details straight from the SubmitYunsishuAnswerRes reply.
            compositeSubscription.add(serverApi.submitPaperQuestion(UserUtils.getPassport(),
                    this.taskId,
                    groupId,
                    1,
                    new Gson().toJson(answers),
                    paperId,
                    3 , this.startTime , this.endTime , this.partId
            ).subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(PaperQuestionAnswerActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onNext(Object obj) {
                            handleSubmitAnswer((SubmitYunsishuAnswerRes) obj);
                        }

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

                        // 处理提交结果
                        public void handleSubmitAnswer(SubmitYunsishuAnswerRes res) {
                            showSubmitResult(res);
                        }
                    }));

        } else {
            // Sends the product, goods and joined question ids. The reply is the same per-question
            // detail map that review mode loads, so details and score are derived from it here.
            compositeSubscription.add(serverApi.submitPaperHomeworkTogether(UserUtils.getPassport() , this.paperId , 3 , 1 , this.productId , this.goodsId ,this.startTime ,  this.endTime, new Gson().toJson(answers) , 0 , 0 , StringUtils2.listToString(getQuestionIds()))
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(PaperQuestionAnswerActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onNext(Object obj) {
                            handleAnswerDetails((PaperQuestionAnswerDetailListRes) obj);// 处理作答结果
                        }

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

                        // 处理作答结果
                        public void handleAnswerDetails(PaperQuestionAnswerDetailListRes listRes) {
                            // A reply without the detail map counts as a failed submission.
                            if (listRes != null && listRes.data != null && listRes.data.userAnswerDetailList != null) {
                                handleSubmitResult(collectAnswerDetails(listRes.data.userAnswerDetailList), calculateTotalScore(listRes.data.userAnswerDetailList));
                            } else {
                                onSubmitFailed();
                            }
                        }
                    }));
        }
    }

    public void showSubmitResult(SubmitYunsishuAnswerRes response){
        // response.data must be non-null; its score is passed on unchanged.
        float theEnd = response.data.score;
        handleSubmitResult(response.data.answer_detail , theEnd);
    }

    /**
     * Both submit paths end here, and an empty or null detail list is treated as a failure rather
     * than a zero score.
     */
    public void handleSubmitResult(List<AnswerDetail> answerDetails , float theEndScore){

        // 处理作答结果
        if (answerDetails != null && answerDetails.size() > 0) {
            saveAnswerDetails(answerDetails , theEndScore);
        } else {
            Logger.d("question", "onSubmitAnswerBack data error");
            onSubmitFailed();
        }
    }

    /**
     * 试卷提交事件
     */
    private void postPaperSubmitEvent() {
        // Any subscriber to ON_CS_PAPER_SUBMIT on the default EventBus receives this.
        MessageEvent messageEvent = MessageEvent.create(MessageType.ON_CS_PAPER_SUBMIT);
        EventBus.getDefault().post(messageEvent);
    }

    private void saveAnswerDetails(List<AnswerDetail> answerDetails , float theEndScore) {
        // The old details are dropped before the write-back loop, and the broadcast, event and
        // result screen follow only after every detail has been written.
        clearAnswerDetails();
        // 把作答结果写回对应的题目并保存
        for (int i =0 ;i< answerDetails.size() ;i++) {
            // Each returned detail is matched against every topic of every question by both
            // questionId and topicId, then stored on the topic and persisted under its dbId. A
            // detail that matches no topic is dropped.
            AnswerDetail detail = answerDetails.get(i);
            for (HomeworkAnswerState state : questionInfos) {
                Homework h = state.homework;
                for (Homework.Topic t : h.topicList) {
                    if(t!= null  && t.qId == detail.questionId && t.id == detail.topicId){
                        t.answerDetail = detail;
                        DataManager.getInstance().getDbHelper().updateHomeworkAnswerDetail(t.dbId, detail);
                    }
                }
            }
        }
        // Sent as a plain action broadcast, so any receiver registered for
        // "action_homework_finish" sees it.
        sendBroadcast(new Intent("action_homework_finish"));

        //post提交事件
        postPaperSubmitEvent();
        // 微课试卷跳转到结果界面
        if (sourceType == 6) {
            // For sourceType 6 the right and wrong counts go to the separate result screen, and
            // every other source shows the score panel in this activity.
            int[] right_and_wrong_count = countRightAndWrong();
            CSWeiKePaperResultActivity.start(this, right_and_wrong_count[0], right_and_wrong_count[1]);
        } else {
            showResult(theEndScore);
        }
    }

    @Override
    protected void showAnalysisMode() {
        // Runs after the base class switches mode. It hides the score panel, stops the timer and
        // refreshes the buttons and title; the buttons hide only if openType is 2 at that point.
        super.showAnalysisMode();

        resetScoreView();
        practiceTimer.stop();
        updateButtonVisibility();
        updateTitleViews();
    }

    private void updateButtonVisibility() {
        // start and startWithPart set openType 2 for review, where timing and submitting are
        // hidden.
        if (openType == 2) {
            timeCountView.setVisibility(View.GONE);
            submitAnswerView.setVisibility(View.GONE);
        } else {
            timeCountView.setVisibility(View.VISIBLE);
            submitAnswerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected boolean handleBroadcast(Context context, Intent intent) {
        // The base handler gets the first chance, and only intents it does not claim are checked
        // for the analyse action.
        if (super.handleBroadcast(context, intent)) {
            return true;
        }
        // Returning true marks the intent as handled by this activity.
        if (intent.getAction().equals("action_case_show_weike_paper_analyse")) {
            // 这里是微课试卷结果界面的显示答案处理
            showAnalysisMode();
            viewPager.setCurrentItem(0);
            return true;
        }
        return false;
    }

    private final HomeworkTimer.TimerListener timerListener = new HomeworkTimer.TimerListener() {
        // Each tick formats the timer's own elapsed time; the millis argument is not used.
        @Override
        public void onTick(long millis) {
            // 更新时间
            timeCountText.setText(practiceTimer.getFormattedTime());

        }
    };

    // 要返回2维数组，[0] right, [1] wrongcount
    private int[] countRightAndWrong() {
        // Counts every topic of every question, where isRight equal to 2 is right and any other
        // value is wrong. For example, topics with 2, 2 and 0 give [2, 1]. Every topic needs a
        // non-null answerDetail, which saveAnswerDetails assigns before either caller runs this.
        int[] result = new int[2];
        // 获取所有题的结果
        for (int index = 0; index < questionInfos.size(); index++) {
            HomeworkAnswerState homeworkAnswerState = questionInfos.get(index);

            for (int j = 0; j < homeworkAnswerState.homework.topicList.size(); j++) {
                if (homeworkAnswerState.homework.topicList.get(j).answerDetail.isRight == 2) {
                    result[0]++;
                } else {
                    result[1]++;
                }
            }
        }
        return result;
    }

    /**
     * 显示测评结果分数
     */
    private void showResult(float score) {
        // Shows the score with one decimal, so 7.5 shows "7.5" and 12 shows "12.0"; a score of 0
        // or below shows "0". The position counter is hidden while the panel is up.
        scoreView.setVisibility(View.VISIBLE);
        selectHomeworkView.setVisibility(View.INVISIBLE);
        DecimalFormat df = new DecimalFormat("##0.0");
        textScore.setText("" + ((score > 0) ? df.format(score) : 0));

        int[] right_and_wrong_count = this.countRightAndWrong();
        textTotalCount.setText("总题数：" + (right_and_wrong_count[0] + right_and_wrong_count[1]) + "道");
        textRightCount.setText(Html.fromHtml(getString(R.string.question_right_count, String.valueOf(right_and_wrong_count[0]))));
        textWrongCount.setText(Html.fromHtml(getString(R.string.question_wrong_count, String.valueOf(right_and_wrong_count[1]))));

        // Integer percent of right topics, truncated. For example, 7 right of 9 gives 700 / 9 =
        // 77, which falls in the middle tip (60 to 84). With no topics the value stays 0 and the
        // lowest tip shows.
        int rightPercent = 0;
        if ((right_and_wrong_count[0] + right_and_wrong_count[1]) != 0) {
            rightPercent = 100 * right_and_wrong_count[0] / (right_and_wrong_count[0] + right_and_wrong_count[1]);
        }
        if (rightPercent < 60) {
            scoreTipsText.setText("别气馁，加强学习。下次测评要有所突破哦！");
        }
        else if (rightPercent < 85) {
            scoreTipsText.setText("不错噢，测评结果棒棒哒");
        }
        else {
            scoreTipsText.setText("简直NB轰轰滴，保持这个势头，一考而过哦！");
        }
    }

    private void resetScoreView() {
        // Undoes showResult's visibility changes when switching to analysis.
        selectHomeworkView.setVisibility(View.VISIBLE);
        scoreView.setVisibility(View.GONE);
    }

    /**
     * 保存做题记录
     */
    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Practice time is stored in whole seconds, truncated, so 125900 ms is saved as 125. The
        // source is always 2 for this screen.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setPaperId(paperId);
        record.setSource(2);
        if (practiceTimer != null) {
            record.setPracticeTime((int) (practiceTimer.getElapsedMillis() / 1000));
        }
        return record;
    }

    @Override
    protected void restoreRecord(DBQuestionRecord record) {
        super.restoreRecord(record);

        // 恢复练习时间
        practiceTimer.setElapsedMillis(record.getSafePracticeTime() * 1000L);
    }

    @Override
    protected void refreshAfterLoad() {
        super.refreshAfterLoad();
        // Starting only after the loaded data is on screen keeps loading time out of practice
        // time.
        practiceTimer.start();
    }

    @Override
    protected void saveAndExit() {
        // Records that the user chose to save before leaving, then delegates.
        EventTracker.trackEvent(this, "TestPaper_clickSaveAndExit");
        super.saveAndExit();
    }

    @Override
    protected void exitActivity() {
        // Records a direct exit without saving, then delegates.
        EventTracker.trackEvent(this, "TestPaper_clickExitDirectly");
        super.exitActivity();
    }

    @Override
    protected boolean isConfirmOnExit() {
        // Only a sourceType of 5 counts as a cloud paper.
        return sourceType == 5;
    }

    @Override
    protected void handleExit() {
        // Once the score panel is showing, back just finishes the activity and skips the base exit
        // handling.
        if (scoreView.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            super.handleExit();
        }
    }
}
