/*
 * Runs the homework answering screen on top of BaseQuestionActivity. It loads questions from the
 * server, either by the question ids passed at launch or for the whole lesson, and binds them
 * through bindHomeworkList. On submit it picks one of two server calls by sourceType, attaches
 * each returned AnswerDetail to its topic in questionInfos, and then shows either a star-score
 * panel, a paragraph result panel with knowledge points, or a dialog. Answers, details and
 * progress are also written to the local database on plain background threads. The visibility of
 * the two result panels is the shared state that decides the title, the submit button and the page
 * counter.
 */
package com.zaltenex.newclass.studycenter.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.data.DataManager;
import com.velrono.data.db.entity.DBQuestionRecord;
import com.velrono.data.server.IServerApi;
import com.velrono.data.server.entity.AnswerDetail;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.response.HomeworkListRes;
import com.velrono.data.server.response.SubmitAnswerRes;
import com.velrono.data.server.response.SubmitYunsishuAnswerRes;
import com.velrono.data.server.response.YunsishuKnowledge;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.widget.ScoreStarView;
import com.google.gson.Gson;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Each network call adds its subscription to compositeSubscription. Every call shows the progress
 * dialog in doOnSubscribe and dismisses it in onCompleted or onError.
 */
public class QuestionAnswerActivity extends BaseQuestionActivity {

    /**
     * Panel for paragraph results. Its visibility is one of the two inputs to isResultShowing, so
     * any code that shows or hides it must call updateTitleViews afterwards.
     */
    private View paragraphAnalyzeView;
    /**
     * Shows the "(current/total)" page counter and opens the question card on click. initViews
     * allows the layout to lack it.
     */
    protected TextView selectHomeworkView;

    /**
     * Panel for the star-score result. It is the other input to isResultShowing.
     */
    private View submitEndView;
    private ScoreStarView scoreStarView;
    private TextView submitTipsView, rightAnswerText, wrongAnswerText, showAnalyzeButton;
    private LinearLayout answerResultList;
    private View knowledgePointsView;
    private LinearLayout knowledgePointsList;
    private TextView takeWeikeTipsView;
    private TextView takeWeikeButton;
    private TextView paragraphShowAnalyzeView;


    /**
     * Read from the launch intent with a default of false. It is sent to the server as 1 or 0 only
     * on the sourceType 2 and 3 submit path.
     */
    private boolean lastParagraphHomework;

    /**
     * Puts every argument into the intent as an extra under a plain string key. The key
     * isLastParagraphHomework is read back in readIntentExtras below, so renaming it means
     * changing both places. The question id list goes in as a Serializable ArrayList and may be
     * null.
     */
    public static void launch(Context ctx, int courseId, int lessonId, ArrayList<Long> questionIds, long recentShowParagraphId,
                              int taskId, int groupId, int taskType, int classId, int questionPosition, int openType,
                              int sourceType, int questionType, boolean isLastParagraphHomework) {
        Intent intent = new Intent(ctx, QuestionAnswerActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("questionIds", questionIds);
        intent.putExtra("recentShowParagraphId", recentShowParagraphId);
        intent.putExtra("questionPosition", questionPosition);
        intent.putExtra("openType", openType);
        intent.putExtra("taskId", taskId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("classId", classId);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("questionType", questionType);
        intent.putExtra("isLastParagraphHomework", isLastParagraphHomework);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates. The layout, extras and views are supplied through the overridden hooks
        // below.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // A missing extra reads as false, which sends 0 for the last-paragraph flag.
        lastParagraphHomework = getIntent().getBooleanExtra("isLastParagraphHomework", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_question_answer;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This runs after super.initViews so that the error text and noDataView come from this
        // screen's layout.
        errorText = (TextView) findViewById(R.id.tv_error_page_desc);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the no-data view is the retry path after a failed load.
                // loadRemoteHomework hides the view again before it re-requests.
                loadRemoteHomework();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        submitEndView = findViewById(R.id.class_homework_submit_end_view);
        scoreStarView = (ScoreStarView) findViewById(R.id.score_star_view);
        submitTipsView = (TextView) findViewById(R.id.submit_tips);
        rightAnswerText = (TextView) findViewById(R.id.right_answer_text);
        wrongAnswerText = (TextView) findViewById(R.id.wrong_answer_text);
        showAnalyzeButton = (TextView) findViewById(R.id.show_analyze_view);
        showAnalyzeButton.setOnClickListener(this);

        paragraphAnalyzeView = findViewById(R.id.paragraph_homework_analyze_view);
        answerResultList = (LinearLayout) findViewById(R.id.list_answer_result_view);
        knowledgePointsView = findViewById(R.id.knowledge_points_view);
        knowledgePointsList = (LinearLayout) findViewById(R.id.knowledge_points_list);
        takeWeikeTipsView = (TextView) findViewById(R.id.take_weike_tips);
        takeWeikeButton = (TextView) findViewById(R.id.take_weike_button);
        takeWeikeButton.setOnClickListener(this);
        paragraphShowAnalyzeView = (TextView) findViewById(R.id.paragraph_show_analyze_view);
        paragraphShowAnalyzeView.setOnClickListener(this);
        selectHomeworkView = (TextView) findViewById(R.id.select_homework);
        // The counter stays INVISIBLE rather than GONE until the first page is known. This keeps
        // its layout space until onCurrentPageUpdated fills it in.
        if (selectHomeworkView != null) {
            selectHomeworkView.setVisibility(View.INVISIBLE);
            selectHomeworkView.setOnClickListener(this);
        }
    }

    @Override
    protected void onCurrentPageUpdated() {
        if (selectHomeworkView != null) {
            selectHomeworkView.setVisibility(View.VISIBLE);
            // Converts the zero-based index for display. For example, currentIndex 2 of 10
            // questions shows "(3/10)".
            selectHomeworkView.setText("(" + (currentIndex + 1) + "/" + questionInfos.size() + ")");
        }
    }

    private boolean isResultShowing() {
        // Returns true while either result panel is up. updateTitleViews uses this to hide the
        // submit button and the page counter.
        return paragraphAnalyzeView.getVisibility() == View.VISIBLE
                || submitEndView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void updateTitleViews() {
        // 设置提交按钮的状态
        boolean visible = openType != 2 && !isResultShowing();
        // INVISIBLE keeps the title bar layout stable. The button is hidden for openType 2 and
        // whenever a result panel is showing.
        rightText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        // questionType 4 always keeps the paragraph title, and only the counter follows the result
        // state. Other types switch the title between the result text and the homework title.
        if (questionType == 4) {
            middleText.setText(getResources().getString(R.string.paragraph_homework));
            if (isResultShowing()) {
                selectHomeworkView.setVisibility(View.GONE);
            } else {
                selectHomeworkView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isResultShowing()) {
                middleText.setText(getResources().getString(R.string.text_result));
                selectHomeworkView.setVisibility(View.GONE);
            } else {
                middleText.setText(getResources().getString(R.string.homework_title));
                selectHomeworkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used when no question ids were passed in. It fetches every homework question of lessonId and
     * always shows the progress dialog.
     */
    private void loadHomeworkByLesson() {
        IServerApi service = DataManager.getInstance().getServerApi();
        compositeSubscription.add(service.getHomeworkByLessonId(UserUtils.getToken(), UserUtils.getUserId(),
                lessonId)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(QuestionAnswerActivity.this);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {
                    @Override
                    public void onNext(HomeworkListRes homeworkListRes) {
                        handleResult(homeworkListRes);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        // A failed load leaves the screen on the no-data view, whose click handler
                        // retries the load.
                        noDataView.setVisibility(View.VISIBLE);
                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    private void handleResult(HomeworkListRes homeworkListRes) {
                        bindHomeworkList(homeworkListRes);
                    }
                }));
    }

    @Override
    protected void loadRemoteHomework() {
        // This clears any earlier error view first, so that a retry from that view starts from a
        // clean state.
        noDataView.setVisibility(View.GONE);
        // A null or empty id list falls back to loading by lesson.
        if (questionIds == null || questionIds.size() == 0) {
            loadHomeworkByLesson();
        } else {
            // Unboxes the Long list into the primitive array the server API takes. For example,
            // [5, 9] becomes long[]{5, 9}.
            long[] tarQuestionIds = new long[questionIds.size()];
            for (int i = 0; i < questionIds.size(); i++) {
                tarQuestionIds[i] = questionIds.get(i);
            }
            loadHomeworkByIds(true, tarQuestionIds);
        }
    }

    /**
     * showWindow only controls whether the progress dialog is shown when the request starts. The
     * dismiss calls run either way.
     */
    private void loadHomeworkByIds(final boolean showWindow, long[] tarQuestionIds) {
        IServerApi service = DataManager.getInstance().getServerApi();
        compositeSubscription.add(service.getHomeworkByIds(UserUtils.getToken(), UserUtils.getUserId(), lessonId, tarQuestionIds)
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (showWindow) {
                            ProgressDialogUtils.showProgressDialog(QuestionAnswerActivity.this);
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeworkListRes>() {
                    @Override
                    public void onNext(HomeworkListRes homeworkListRes) {
                        handleResult(homeworkListRes);
                    }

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

                    private void handleResult(HomeworkListRes homeworkListRes) {
                        bindHomeworkList(homeworkListRes);
                    }
                }));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        // Both analysis buttons leave the result view for analysis mode and jump back to the first
        // question page.
        if (id == R.id.paragraph_show_analyze_view) {
            showAnalysisMode();
            viewPager.setCurrentItem(0);
        } else if (id == R.id.select_homework) {
            showCardWindow();
        } else if (id == R.id.show_analyze_view) {
            showAnalysisMode();
            viewPager.setCurrentItem(0);
        } else if (id == R.id.take_weike_button) {
            // Taking the micro-lesson only hides its tip and button and shows a toast. No request
            // is sent here.
            takeWeikeButton.setVisibility(View.GONE);
            takeWeikeTipsView.setVisibility(View.GONE);
            ToastUtils.showToast(this, "微课领取成功");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void submitAnswers(final List<HomeworkAnswer> answers) {
        IServerApi service = DataManager.getInstance().getServerApi();
        if (sourceType == 3 || sourceType == 2) {
            // Answers are sent as a Gson JSON string. A recentShowParagraphId or classId of 0 is
            // sent as null. The last-paragraph flag and openType 1 are each sent as 1 or 0.
            compositeSubscription.add(service.submitYunSiShuHomework(UserUtils.getToken(), taskId, groupId, 1, new Gson().toJson(answers),
                    courseId, lessonId, recentShowParagraphId == 0 ? null : recentShowParagraphId,
                    classId == 0 ? null : classId, lastParagraphHomework ? 1 : 0,
                    openType == 1 ? 1 : 0, startTime, endTime)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(QuestionAnswerActivity.this);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SubmitYunsishuAnswerRes>() {
                        @Override
                        public void onCompleted() {
                            ProgressDialogUtils.dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(this, e);
                            ProgressDialogUtils.dismissProgressDialog();
                            // On any network or parse error, the failure is handed to
                            // onSubmitFailed instead of a result view.
                            onSubmitFailed();
                        }

                        @Override
                        public void onNext(SubmitYunsishuAnswerRes submitAnswerRes) {
                            handleResult(submitAnswerRes);
                        }

                        private void handleResult(SubmitYunsishuAnswerRes submitAnswerRes) {
                            // The result is shown on the UI thread before the local write starts,
                            // so the screen does not wait for the database.
                            handleYunsishuSubmitResult(submitAnswerRes);

                            // Each answer is matched to every topic with the same topicId and
                            // questionId across all questions, and each match is written by its
                            // dbId. Answers with no match are skipped. The loops read
                            // questionInfos from this background thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < answers.size(); i++) {
                                        HomeworkAnswer answer = answers.get(i);
                                        for (int j = 0; j < questionInfos.size(); j++) {
                                            List<Homework.Topic> topicList = questionInfos.get(j).homework.topicList;
                                            for (Homework.Topic t : topicList) {
                                                if (t.id == answer.topicId && t.qId == answer.questionId) {
                                                    DataManager.getInstance().getDbHelper().updateHomeworkAnswer(t.dbId, answer);
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }));
        } else {
            // On this path, recentShowParagraphId is passed as it is, even when it is 0, and the
            // answer list is passed without JSON conversion.
            compositeSubscription.add(service.submitHomework(UserUtils.getToken(), courseId, lessonId, recentShowParagraphId, startTime,
                    endTime, answers)
                    .subscribeOn(Schedulers.newThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            ProgressDialogUtils.showProgressDialog(QuestionAnswerActivity.this);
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
                            handleResult(submitAnswerRes);
                        }

                        private void handleResult(SubmitAnswerRes submitAnswerRes) {
                            // This server response carries no knowledge list, so null is passed
                            // for it.
                            showAnswerResult(submitAnswerRes.data, null);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < answers.size(); i++) {
                                        HomeworkAnswer answer = answers.get(i);
                                        for (int j = 0; j < questionInfos.size(); j++) {
                                            List<Homework.Topic> topicList = questionInfos.get(j).homework.topicList;
                                            for (Homework.Topic t : topicList) {
                                                if (t.id == answer.topicId && t.qId == answer.questionId) {
                                                    DataManager.getInstance().getDbHelper().updateHomeworkAnswer(t.dbId, answer);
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

    public void handleYunsishuSubmitResult(SubmitYunsishuAnswerRes submitAnswerRes){
        // Unwraps the sourceType 2 and 3 response into its answer details and knowledge list.
        showAnswerResult(submitAnswerRes.data.answer_detail, submitAnswerRes.data.knowledgesList);
    }

    public void showAnswerResult(List<AnswerDetail> detail, List<YunsishuKnowledge> list) {
        // A null or empty detail list counts as a failed submit, and nothing is attached or shown.
        if (detail != null && detail.size() > 0) {
            applyAnswerDetails(detail, list);
        } else {
            Logger.debug("question", "onSubmitAnswerBack data error");
            onSubmitFailed();
        }
    }

    private void applyAnswerDetails(List<AnswerDetail> detail, List<YunsishuKnowledge> knowledges) {
        // clearAnswerDetails is called before any matching, and then each detail is attached
        // fresh.
        clearAnswerDetails();
        for (int i = 0; i < detail.size(); i++) {
            AnswerDetail d = detail.get(i);

            // Attach the answer detail to its matching topic and store it
            for (HomeworkAnswerState s : questionInfos) {
                for (Homework.Topic t : s.homework.topicList) {
                    // A topic matches only when both qId and id are equal. Null topics are
                    // skipped. A detail that matches no topic is dropped, and one that matches
                    // several topics is attached to each.
                    if (t != null && t.qId == d.questionId && t.id == d.topicId) {
                        t.answerDetail = d;
                        DataManager.getInstance().getDbHelper().updateHomeworkAnswerDetail(t.dbId, d);
                    }
                }
            }
        }

        // The finish broadcast goes out for both sourceType 2 and 3, before any result view is
        // chosen.
        if (sourceType == 2 || sourceType == 3) {
            sendBroadcast(new Intent("action_homework_finish"));
        }
        // sourceType 2 shows the paragraph panel for questionType 4 and the star score for
        // questionType 1. Any other questionType shows no result view. Every sourceType other than
        // 2 gets the dialog instead.
        if (sourceType == 2) {
            if (questionType == 4) {
                showParagraphResult(detail, knowledges);
            } else if (questionType == 1) {
                showScoreResult();
            }
        } else {
            CommonDialog dlg = new CommonDialog.Builder(QuestionAnswerActivity.this)
                    .setTitle("提示")
                    .setMessage("你已经成功提交本次课后作业啦")
                    .setLeftButton("退出报告", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int i) {
                            // The left button closes the screen.
                            finish();
                        }
                    })
                    .setRightButton("查看全部解析", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog, int i) {
                            // The right button switches to analysis mode on the first page, the
                            // same as the analysis buttons in onClick.
                            showAnalysisMode();
                            viewPager.setCurrentItem(0);
                        }
                    })
                    .create();
            dlg.show();
        }

        // Progress is recorded as the number of question ids passed in at launch, or the number of
        // loaded questions when none were passed, written off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().getDbHelper().updateHomeworkProgress(lessonId, UserUtils.getUserId(),
                        questionIds != null ? questionIds.size() : questionInfos.size());
            }
        }).start();
    }

    @Override
    protected void showAnalysisMode() {
        // Both result panels are hidden before the base switch. This makes isResultShowing false,
        // so updateTitleViews restores the homework title, the counter and the submit button.
        hideSubmitEndView();
        hideKnowledgeView();
        super.showAnalysisMode();
        updateTitleViews();
    }

    private void showScoreResult() {
        // The panel is made visible first, so that the final updateTitleViews sees a result
        // showing and hides the submit button and counter.
        submitEndView.setVisibility(View.VISIBLE);
        int[] result = countCorrectAndWrong();

        float score = calculateStarScore(result[0], result[1]);
        // Stars below 1.5 pick tips3, and 1.5 up to below 2.5 pick tips2. 2.5 and 3 pick tips1.
        // For example, 4 of 10 right gives 40 percent, 1.5 stars and tips2.
        if (score < 1.5) {
            submitTipsView.setText(getString(R.string.homework_score_tips3));
        } else if (1.5 <= score && score < 2.5) {
            submitTipsView.setText(getString(R.string.homework_score_tips2));
        } else {
            submitTipsView.setText(getString(R.string.homework_score_tips1));
        }
        scoreStarView.setScore(score);

        // The prefix "答对： " is four characters long, so the count starts at index 4. For example,
        // 12 right colours indices 4 to 6, which covers only the digits.
        SpannableString ss1 = new SpannableString("答对： " + result[0] + "道");
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_blue)), 4,
                4 + String.valueOf(result[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rightAnswerText.setText(ss1);

        // The same four-character prefix applies here, so only the wrong count's digits are
        // coloured blue.
        SpannableString ss2 = new SpannableString("答错： " + result[1] + "道");
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_blue)), 4,
                4 + String.valueOf(result[1]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wrongAnswerText.setText(ss2);

        updateTitleViews();
    }

    private void hideSubmitEndView() {
        submitEndView.setVisibility(View.GONE);
    }

    private int[] countCorrectAndWrong() {
        // Slot 0 holds the right count and slot 1 the wrong count. Both are counted per topic
        // across all questions. It reads answerDetail on every topic, so it relies on
        // applyAnswerDetails having attached them.
        int []result = new int[2];
        for (int i = 0; i < questionInfos.size(); i++) {
            HomeworkAnswerState s = questionInfos.get(i);
            for (int j = 0; j < s.homework.topicList.size(); j++) {
                // Only isRight == 2 counts as right, and any other value counts as wrong.
                if (s.homework.topicList.get(j).answerDetail.isRight == 2) {
                    result[0] ++;
                } else {
                    result[1] ++;
                }
            }
        }
        return result;
    }

    private float calculateStarScore(int rightCount, int wrongCount) {
        float score = 0;
        // The right share as a percentage. For example, 7 right and 3 wrong gives 70.0.
        float precent = (rightCount * 100.0f) / (rightCount + wrongCount);
        // Exactly 0 percent happens only when nothing is right, and gives 0 stars.
        if (precent == 0) {
            score = 0;
        } else if (0 < precent && precent <= 17) {
            score = 0.5f;
        } else if (17 < precent && precent <= 33) {
            score = 1.0f;
        } else if (33 < precent && precent <= 50) {
            score = 1.5f;
        } else if (50 < precent && precent <= 67) {
            score = 2.0f;
        } else if (67 < precent && precent <= 83) {
            score = 2.5f;
        } else {
            score = 3;
        }
        return score;
    }

    private void showParagraphResult(List<AnswerDetail> detail, List<YunsishuKnowledge> knowledges) {
        // The panel is shown before the lists are filled and the title is updated, so
        // updateTitleViews hides the submit button and the counter.
        paragraphAnalyzeView.setVisibility(View.VISIBLE);
        fillResultLists(detail, knowledges);
        updateTitleViews();
    }

    private void hideKnowledgeView() {
        // This hides the paragraph result panel, which also contains the knowledge list, and not
        // only the knowledge view.
        paragraphAnalyzeView.setVisibility(View.GONE);
    }

    private void fillResultLists(List<AnswerDetail> detail, List<YunsishuKnowledge> knowledges) {
        // Old rows are removed so that a repeated call does not duplicate them. When detail is
        // null, the list stays empty and the other views keep their state.
        answerResultList.removeAllViews();
        if (detail != null) {
            // Rows are numbered across all questions, not per question. For example, questions
            // with 2 and 3 topics give rows 1 to 5.
            int questionIndex = 1;
            boolean allRight = true;
            for (int i = 0; i < questionInfos.size(); i++) {
                HomeworkAnswerState s = questionInfos.get(i);
                for (int j = 0; j < s.homework.topicList.size(); j++, questionIndex++) {
                    Homework.Topic topic = s.homework.topicList.get(j);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_question_answer_item, null);
                    ((TextView) view.findViewById(R.id.title)).setText("随堂测习题" + questionIndex);
                    TextView resultText = ((TextView) view.findViewById(R.id.answer_result));
                    // isRight == 2 reads as correct, the same rule countCorrectAndWrong uses. Any
                    // other value marks the row wrong and clears allRight.
                    if (topic.answerDetail.isRight == 2) {
                        resultText.setText("正确");
                    } else {
                        resultText.setText("错误");
                        allRight = false;
                    }
                    answerResultList.addView(view);
                }
            }
            // The micro-lesson offer appears only when at least one topic is wrong. With no topics
            // at all, allRight stays true and the offer stays hidden.
            if (allRight) {
                takeWeikeTipsView.setVisibility(View.GONE);
                takeWeikeButton.setVisibility(View.GONE);
            } else {
                takeWeikeTipsView.setVisibility(View.VISIBLE);
                takeWeikeButton.setVisibility(View.VISIBLE);
            }

            // A null knowledge list, which the submitHomework path always passes, hides the
            // knowledge section. An empty list shows the section with no rows.
            if (knowledges != null) {
                knowledgePointsView.setVisibility(View.VISIBLE);
                knowledgePointsList.removeAllViews();
                for (int i = 0; i < knowledges.size(); i++) {
                    YunsishuKnowledge knowledge = knowledges.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_question_knowledge_item, null);
                    ((TextView) view.findViewById(R.id.title)).setText(knowledge.title);
                    ((TextView) view.findViewById(R.id.answer_result)).setText(knowledge.knowWell == 0 ? "未掌握" : "已掌握");
                    knowledgePointsList.addView(view);
                }
            } else {
                knowledgePointsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected DBQuestionRecord getQuestionRecord() {
        // Builds a record keyed by user, course and lesson. The user id is stored as a string.
        DBQuestionRecord record = new DBQuestionRecord();
        record.setUserId(String.valueOf(UserUtils.getUserId()));
        record.setCourseId(courseId);
        record.setLessonId(lessonId);
        // questionType 4 is tagged with source 3, and every other type with source 4.
        if (questionType == 4) {
            record.setSource(3);
        } else {
            record.setSource(4);
        }
        return record;
    }

    @Override
    protected void saveAndExit() {
        // Logs the save-and-exit event before the base class handles the exit.
        EventTracker.trackEvent(this, "Homework_clickSaveAndExit");
        super.saveAndExit();
    }

    @Override
    protected void exitActivity() {
        // Logs the direct-exit event before delegating.
        EventTracker.trackEvent(this, "Homework_clickExitDirectly");
        super.exitActivity();
    }

    /**
     * This screen never offers to save the answers on exit.
     */
    @Override
    protected boolean isConfirmOnExit() {
        return false;
    }

}
