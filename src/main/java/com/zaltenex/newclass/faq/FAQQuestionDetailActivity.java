/*
 * Shows one FAQ question and its answer, fetched by FAQQuestionPresenter and drawn by
 * FAQQuestionDetailAdapter in a vertical RecyclerView. onCreate reads the question id from the
 * intent, wires the title bar, status view and adapter, and then asks the presenter to load. The
 * loaded detail is kept in questionDetail, which every later action reads and changes in place.
 * Like, collect, accept and complaint results come back through eventListener, which updates that
 * copy, refreshes the view and posts EventBus messages carrying the question id. A commit-success
 * message on the bus reloads the detail, and leaving can be held up by a dialog that asks whether
 * an unaccepted answer solved the question.
 */
package com.zaltenex.newclass.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrono.data.server.faq.entity.FAQQuestionDetailInfo;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.AppBaseActivity;
import com.zaltenex.newclass.faq.adapter.FAQQuestionDetailAdapter;
import com.zaltenex.newclass.faq.presenter.FAQQuestionPresenter;
import com.zaltenex.newclass.faq.query.FAQBaseQuery;
import com.zaltenex.newclass.faq.query.FAQCategoryQuery;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.faq.query.FAQKnowledgeQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.studycenter.coursedetail.CourseLiveDetailActivity;
import com.zaltenex.newclass.studycenter.coursedetail.CourseRecordDetailActivity;
import com.zaltenex.newclass.studycenter.homework.activity.OldQuestionAnswerActivity;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.tracking.TrackingState;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.TitleBar;
import com.lorlanex.android.service.account.LoginInterceptor;
import com.sankuai.waimai.router.annotation.RouterUri;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Reached through the router path "/faqDetail", which LoginInterceptor guards, or directly through
 * start().
 */
@RouterUri(
        interceptors = {LoginInterceptor.class},
        path = {"/faqDetail"})
public class FAQQuestionDetailActivity extends AppBaseActivity {
    // Read from the "questionId" extra in readIntentExtras(), and 0 when the extra is absent. Every load and
    // reload uses this value.
    private long questionId;

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private LoadingDataStatusView statusView;
    private FAQQuestionDetailAdapter adapter;

    private FAQQuestionPresenter presenter;

    // Null until onGetQuestionDetail runs. The click, like, collect, accept and complaint paths
    // all read it directly.
    FAQQuestionDetailInfo questionDetail;
    // Also decides whether handleUnsolvedExit may hold up leaving and whether a loaded detail
    // posts ON_FAQ_READ_COUNT_CHANGE.
    boolean refreshReplyStatus;   //是否检查老师回复状态

    // Receives the results of user actions and shows a blocking progress dialog while each request
    // runs.
    FAQQuestionPresenter.OnEventListener eventListener = new FAQQuestionPresenter.OnEventListener() {
        @Override
        public void showLoadingDialog() {
            ProgressDialogUtils.showProgressDialog(FAQQuestionDetailActivity.this);
        }

        @Override
        public void dismissLoadingDialog() {
            ProgressDialogUtils.dismissProgressDialog();
        }

        @Override
        public void onLikeSuccess(int like, long answerId) {
            MessageEvent event;
            // like is the value the presenter reports back. 1 marks the answer liked, and any
            // other value is handled as an unlike. The local count moves by one in step, so
            // like_num 5 becomes 6 on a like and 4 on an unlike.
            if (like == 1) {
                questionDetail.question_answer.haveLiked = 1;
                questionDetail.question_answer.like_num++;

                event = new MessageEvent(MessageType.ON_FAQ_LIKE_QUESTION);
            } else {
                questionDetail.question_answer.haveLiked = 0;
                questionDetail.question_answer.like_num--;

                event = new MessageEvent(MessageType.ON_FAQ_CANCEL_LIKE_QUESTION);
            }
            adapter.notifyDataSetChanged();

            event.put("questionId", questionDetail.id);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onLikeFailed(String reason) {
            ToastUtils.show(FAQQuestionDetailActivity.this, "点赞失败，请重试");
        }

        @Override
        public void onCollectSuccess(int collect , long questionId) {
            MessageEvent event;
            if (collect == 1) {
                questionDetail.have_collected = 1;
                questionDetail.collection_num++;

                event = new MessageEvent(MessageType.ON_FAQ_COLLECT_QUESTION);
            } else {
                questionDetail.have_collected = 0;
                questionDetail.collection_num--;

                event = new MessageEvent(MessageType.ON_FAQ_CANCEL_COLLECT_QUESTION);
            }

            // A new ImageView replaces the title bar's right view, so the collect icon follows the
            // updated have_collected flag.
            ImageView imageView = new ImageView(FAQQuestionDetailActivity.this);
            imageView.setImageResource(questionDetail.have_collected == 1 ? R.mipmap.icon_faq_have_collect : R.mipmap.icon_faq_collect);
            titleBar.setRightCustomView(imageView);

            event.put("questionId", questionDetail.id);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onCollectFailed(String reason) {
            ToastUtils.show(FAQQuestionDetailActivity.this, "收藏失败，请重试");
        }

        @Override
        public void onAcceptQuestionSuccess() {
            // Once is_best is 1, handleUnsolvedExit no longer prompts, and the next back press
            // leaves at once.
            questionDetail.question_answer.is_best = 1;
            adapter.notifyDataSetChanged();

            MessageEvent event = new MessageEvent(MessageType.ON_FAQ_ACCEPT_QUESTION_ANSWER);
            event.put("questionId", questionDetail.id);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onAcceptQuestionFailed(String reason) {
            ToastUtils.show(FAQQuestionDetailActivity.this, "采纳失败，请重试");
        }

        @Override
        public void onComplaintSuccess() {
            questionDetail.is_complained = 1;
            adapter.notifyDataSetChanged();

            ToastUtils.show(FAQQuestionDetailActivity.this, "提交成功");
        }

        @Override
        public void onComplaintFailed(String reason) {
            Logger.d("", "投诉失败 ： " + reason);
            ToastUtils.show(FAQQuestionDetailActivity.this, "提交失败，请重试");
        }

        @Override
        public void onError(Throwable error) {
            ToastUtils.show(FAQQuestionDetailActivity.this, "出错了，请重试");
        }
    };

    // Handles the first load and any reload. It drives the inline status view rather than the
    // progress dialog.
    FAQQuestionPresenter.OnGetDataEventListener dataEventListener = new FAQQuestionPresenter.OnGetDataEventListener() {
        @Override
        public void showLoadingDialog() {
            statusView.showLoading();
        }

        @Override
        public void dismissLoadingDialog() {
            statusView.hide();
        }

        @Override
        public void onGetQuestionDetail(FAQQuestionDetailInfo questionDetailInfo) {
            // Stored first, because the tracking call, the title bar icon and all later click
            // handlers read this field.
            questionDetail = questionDetailInfo;

            EventTracker.trackQuestionDetail(getApplicationContext(),
                    TrackingState.getInstance().getTrackingId(),
                    questionId,
                    questionDetail.second_category_name,
                    questionDetail.category_name);

            ImageView imageView = new ImageView(FAQQuestionDetailActivity.this);
            imageView.setImageResource(questionDetail.have_collected == 1 ? R.mipmap.icon_faq_have_collect : R.mipmap.icon_faq_collect);
            titleBar.setRightCustomView(imageView);
            adapter.setQuestionInfo(questionDetailInfo);
            adapter.notifyDataSetChanged();

            // Posted only when the screen was opened with refreshReplyStatus, and again on each
            // reload that succeeds.
            if (refreshReplyStatus) {
                MessageEvent event = new MessageEvent(MessageType.ON_FAQ_READ_COUNT_CHANGE);
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void OnGetQuestionDetailFailed(String reason) {
            statusView.showLoadError();
        }

        @Override
        public void onError(Throwable error) {
            Logger.error("", error);
            statusView.showLoadError();
        }
    };

    FAQQuestionDetailAdapter.ClickEventListener clickEventListener = new FAQQuestionDetailAdapter.ClickEventListener() {
        @Override
        public void onClickLike() {
            EventTracker.trackEvent(FAQQuestionDetailActivity.this, "QuestionDetail_clickLike");
            presenter.submitLike(compositeSubscription,
                    questionDetail.question_answer.haveLiked == 1 ? -1 : 1,
                    questionDetail.question_answer.id);
        }

        @Override
        public void onClickAsk() {
            EventTracker.trackEvent(FAQQuestionDetailActivity.this, "QuestionDetail_clickQuestionClosely");
            // Stays null for any source other than the four handled below, and then the click
            // opens nothing.
            FAQBaseQuery params = null;
            // Each source fills a different query subclass. It copies detail fields into that
            // subclass's fields exactly as listed, even where the field names do not match.
            if (questionDetail.source.equals("ucenter")) {
                FAQCategoryQuery param = new FAQCategoryQuery();
                param.sortType = questionDetail.teach_book_id;
                param.sourceType = questionDetail.chapter_id;
                param.stage = questionDetail.knowledge_id;
                param.title = questionDetail.knowledge_name;
                params = param;
            } else if (questionDetail.source.equals("question")) {
                FAQChapterQuery param = new FAQChapterQuery();
                param.chapterId = questionDetail.knowledge_id;
                param.content = questionDetail.knowledge_name;
                param.knowledgeId = questionDetail.question_id;
                param.limit = questionDetail.lesson_id;
                param.orderType = questionDetail.course_id;
                params = param;
            } else if (questionDetail.source.equals("record") || questionDetail.source.equals("live")) {
                FAQKnowledgeQuery param = new FAQKnowledgeQuery();
                param.examType = questionDetail.course_id;
                param.subjectId = questionDetail.lesson_id;
                // Uses goods_id when it is positive, otherwise the first entry of
                // goodIds_by_lessonId_and_uid, otherwise 0. For example, goods_id 0 with the list
                // [12, 30] gives 12.
                param.rank = questionDetail.goods_id > 0 ? questionDetail.goods_id :
                        (questionDetail.goodIds_by_lessonId_and_uid != null && questionDetail.goodIds_by_lessonId_and_uid.size() > 0 ? questionDetail.goodIds_by_lessonId_and_uid.get(0) : 0);
                params = param;
            }

            if (params != null) {
                params.questionId = questionDetail.id;
                params.pageIndex = questionDetail.second_category;
                params.categoryId = questionDetail.category_id;
                params.keyword = questionDetail.title;
                params.system = questionDetail.source;

                // A questionId of -1 opens the search-then-ask screen for a new question. Any
                // other id opens the screen for appending to this question.
                if (params.questionId == -1) {
                    FAQCommitQuestionWithSearchActivity.start(FAQQuestionDetailActivity.this, params);
                } else {
                    FAQCommitAppendQuestionActivity.launch(FAQQuestionDetailActivity.this, params);
                }
            }
        }

        @Override
        public void onClickAccept() {
            EventTracker.trackEvent(FAQQuestionDetailActivity.this, "QuestionDetail_clickAdopt");
            // The answer is accepted only through the right button. The left button has no
            // listener.
            CommonDialog commonDialog = new CommonDialog(FAQQuestionDetailActivity.this);
            commonDialog.setMessage("问题是否已解决");
            commonDialog.setLeftButtonText("取消");
            commonDialog.setRightButtonText("确定");
            commonDialog.setRightButtonListener(new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int which) {
                    acceptAnswer();
                }
            });
            commonDialog.show();
        }

        @Override
        public void onClickTurnToSource() {
            EventTracker.trackEvent(FAQQuestionDetailActivity.this, "QuestionDetail_clickQuestionSource");
            // live and record use the same rule for the goods id as onClickAsk and open their own
            // course detail screens. question opens the old question answer screen with a list
            // holding the single question_id.
            if (questionDetail.source.equals("live")) {
                int goodId =  questionDetail.goods_id > 0 ? questionDetail.goods_id :
                        (questionDetail.goodIds_by_lessonId_and_uid != null && questionDetail.goodIds_by_lessonId_and_uid.size() > 0 ? questionDetail.goodIds_by_lessonId_and_uid.get(0) : 0);
                CourseLiveDetailActivity.startWithProgress(FAQQuestionDetailActivity.this,
                        questionDetail.course_id,
                        questionDetail.category_id,
                        goodId,
                        "",
                        0,
                        0,
                        questionDetail.second_category);
            } else if (questionDetail.source.equals("record")) {
                int goodId =  questionDetail.goods_id > 0 ? questionDetail.goods_id :
                        (questionDetail.goodIds_by_lessonId_and_uid != null && questionDetail.goodIds_by_lessonId_and_uid.size() > 0 ? questionDetail.goodIds_by_lessonId_and_uid.get(0) : 0);
                CourseRecordDetailActivity.startWithSecondCategory(FAQQuestionDetailActivity.this,
                        questionDetail.course_id,
                        questionDetail.category_id,
                        goodId,
                        "",
                        0,
                        0,
                        questionDetail.second_category);
            } else if (questionDetail.source.equals("question")) {
                ArrayList<Long> arrayList = new ArrayList<>();
                arrayList.add(questionDetail.question_id);
                OldQuestionAnswerActivity.start(FAQQuestionDetailActivity.this,
                        questionDetail.course_id,
                        questionDetail.lesson_id,
                        arrayList,
                        0L,
                        0,
                        2,
                        1,
                        0);
            }
        }

        @Override
        public void onClickComplaint() {

            View dialogView = LayoutInflater.from(FAQQuestionDetailActivity.this).inflate(R.layout.layout_complaint_text, null);
            final TextView complaintText = (TextView) dialogView.findViewById(R.id.text_complaint);
            CommonDialog dialog = new CommonDialog.Builder(FAQQuestionDetailActivity.this).setLeftButton("取消", null).setRightButton("提交", new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, int which) {
                    String complaintStr = complaintText.getEditableText().toString();
                    // Accepts reasons of 8 to 50 characters inclusive. For example, 7 characters
                    // gets the "too simple" toast, 50 is submitted and 51 gets the length toast.
                    // The dialog is dismissed only after a submit, so a rejected reason can be
                    // edited and tried again.
                    if (TextUtils.isEmpty(complaintStr) || complaintStr.length() < 8) {
                        ToastUtils.show(FAQQuestionDetailActivity.this, "无法提交，您输入的原因太简单");
                    } else if (complaintStr.length() > 50) {
                        ToastUtils.show(FAQQuestionDetailActivity.this, "投诉原因不能超过50字");
                    } else {
                        presenter.complainQuestion(compositeSubscription, complaintStr, questionDetail.id);
                        dialog.dismiss();
                    }
                }
            }, false).create();
            dialog.setCustomView(dialogView);
            dialog.show();
        }
    };

    // Goes through the router, so LoginInterceptor applies. FLAG_ACTIVITY_NEW_TASK lets it start
    // from a non-activity Context. Only questionId is passed, so askQuestion and
    // refreshReplyStatus keep their false defaults.
    public static void routeToDetail(Context context , long id) {
        new DefaultUriRequest(context, "/faqDetail").putExtra("questionId" , id).setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    // Builds an explicit Intent that does not go through the router or its interceptor, and can
    // set all three extras.
    public static void start(Context context, long questionId, boolean askQuestion, boolean refreshReplyStatus) {
        Intent intent = new Intent(context, FAQQuestionDetailActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("askQuestion", askQuestion);
        intent.putExtra("refreshReplyStatus", refreshReplyStatus);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first load, so a commit-success message can trigger a reload. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_faq_question_detail);
        readIntentExtras();

        // The list id comes from com.velrono.data.R, not this module's R.
        recyclerView = (RecyclerView) findViewById(com.velrono.data.R.id.recycler_view);
        statusView = (LoadingDataStatusView) findViewById(R.id.status_view);
        // Tapping the status view, for example after a load error, repeats the same load for the
        // current user and questionId.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadQuestionDetail(compositeSubscription, String.valueOf(UserUtils.getUserId()), questionId);
            }
        });

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The back arrow follows the same exit rule as the hardware back key.
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view, TitleBar titleBar) {
                if (handleUnsolvedExit()) return;
                finish();
            }
        });
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view, TitleBar titleBar) {
                EventTracker.trackEvent(FAQQuestionDetailActivity.this, "QuestionDetail_clickCollect");
                // Sends -1 to uncollect when the question is already collected and 1 otherwise.
                // The result arrives in onCollectSuccess.
                presenter.submitCollect(compositeSubscription, questionDetail.have_collected == 1 ? -1 : 1, questionDetail.id);
            }
        });
        // Only start() sets askQuestion, so a routed open always builds the adapter with 1.
        boolean stickTop = getIntent().getBooleanExtra("askQuestion", false);
        adapter = new FAQQuestionDetailAdapter(this, stickTop ? 2 : 1);
        adapter.setClickEventListener(clickEventListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both listeners are set before the load request, so its results and the later action
        // results reach this activity.
        presenter = new FAQQuestionPresenter(this);
        presenter.setEventListener(eventListener);
        presenter.setDetailListener(dataEventListener);
        presenter.loadQuestionDetail(compositeSubscription, String.valueOf(UserUtils.getUserId()), questionId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readIntentExtras() {
        questionId = getIntent().getLongExtra("questionId", 0);
        refreshReplyStatus = getIntent().getBooleanExtra("refreshReplyStatus", false);
    }

    // Runs on the main thread by the EventBus onEventMainThread convention. Any
    // ON_FAQ_COMMIT_SUCCESS reloads the detail for the same questionId.
    public void onEventMainThread(MessageEvent event) {
        if (event.type == MessageType.ON_FAQ_COMMIT_SUCCESS) {
            presenter.loadQuestionDetail(compositeSubscription, String.valueOf(UserUtils.getUserId()), questionId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press, with repeat count 0, is checked. Returning true
        // consumes it, so the activity stays open while the dialog shows.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (handleUnsolvedExit()) return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // Returns true when it showed the dialog, and callers then must not finish. It prompts only
    // when refreshReplyStatus is set, the detail and its answer are loaded, and is_best is 0.
    // "并没有" finishes the activity. "已解决" only requests acceptance, so the screen stays open until
    // the next back press.
    private boolean handleUnsolvedExit() {
        if (refreshReplyStatus && questionDetail != null && questionDetail.question_answer != null && questionDetail.question_answer.is_best == 0) {
            new CommonDialog.Builder(this)
                    .setMessage("老师回复的答案是否解决了你的疑问呢？")
                    .setLeftButton("并没有", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog, int i) {
                            finish();
                        }
                    })
                    .setRightButton("已解决", new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog, int i) {
                            acceptAnswer();
                        }
                    })
                    .create().show();
            return true;
        }
        return false;
    }

    // Shared by the accept confirm dialog and the unsolved-exit dialog. It sends the loaded question
    // id and answer id.
    private void acceptAnswer() {
        // The outcome arrives in eventListener.onAcceptQuestionSuccess or onAcceptQuestionFailed.
        presenter.submitAcceptReply(compositeSubscription, questionDetail.id, questionDetail.question_answer.id);
    }
}
