/*
 * Displays one homework question on a scrolling page. onCreateView reads the HomeworkAnswerState
 * given through setQuestionInfo and, if its HTML has not been parsed yet, parses it on an IO
 * thread. It then renders the stem text, images and options; once the question is finished it also
 * shows the answer, the analysis, an optional video and a list of related FAQ questions. The host
 * must call setQuestionInfo and set its listeners before the view is created, because onCreateView
 * reads mQuestionInfo and shows only the no-support view when it or its homework is null. FAQ
 * counters are kept current through EventBus events, and the analysis panel offers error reporting
 * and two WeChat share paths that capture bitmaps of rendered views.
 */
package com.zaltenex.newclass.studycenter.homework.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.htmlparser.HtmlElement;
import com.velrono.data.server.entity.Category;
import com.velrono.data.server.entity.Homework;
import com.velrono.data.server.entity.HomeworkAnswer;
import com.velrono.data.server.entity.QuestionKnowledge;
import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.faq.FAQCommitQuestionWithSearchActivity;
import com.zaltenex.newclass.faq.FAQQuestionDetailActivity;
import com.zaltenex.newclass.faq.FAQRelativeQuestionActivity;
import com.zaltenex.newclass.faq.presenter.AnswerPermissionPresenter;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.faq.presenter.FAQLongSourcePresenter;
import com.zaltenex.newclass.faq.query.FAQChapterQuery;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.message.MessageType;
import com.zaltenex.newclass.storage.StorageManager;
import com.zaltenex.newclass.studycenter.homework.activity.CommitQBugActivity;
import com.zaltenex.newclass.studycenter.homework.model.HomeworkAnswerState;
import com.zaltenex.newclass.utils.UserUtils;
import com.zaltenex.newclass.video.VideoItemView;
import com.lorlanex.android.platform.tracking.EventTracker;
import com.lorlanex.android.platform.utils.DensityUtils;
import com.lorlanex.android.platform.utils.HtmlUtils;
import com.lorlanex.android.platform.utils.ProgressDialogUtils;
import com.lorlanex.android.platform.utils.ShareUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QuestionViewFragment extends BaseScreenFragment {

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }


    public void setSourceType(int sourceType) {
        this.mSourceType = sourceType;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;

    }

    private int questionType;
    private int mSourceType;
    private int goodsId;

    /**
     * Notified from onCreateView with the current question state right after parsing has been
     * started, so the callback can arrive before the parsed content is on screen.
     */
    public interface OnAnswerListener {
        void onLoadedQuestion(HomeworkAnswerState question);
    }

    /**
     * Creates an empty fragment; the question state and the listeners are supplied afterwards
     * through setters, not through arguments.
     */
    public static QuestionViewFragment newInstance() {
        QuestionViewFragment questionViewFragment= new QuestionViewFragment();
        return questionViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives FAQ events
        // for the fragment's whole lifetime, across view recreation.
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            // Bridge restores the fields it saved earlier for this fragment; on a first creation
            // there is no bundle and nothing to restore.
            com.livefront.bridge.Bridge.restoreInstanceState(this,savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Stops a parse still running on the IO thread. Its callbacks touch loadingView and the
        // option views, so they must not reach views that are being destroyed.
        if (mParseSubscription != null) {
            mParseSubscription.unsubscribe();
            mParseSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns the same object the fragment mutates, so callers see the replaced homework and the
     * flagged value once parsing finishes.
     */
    public HomeworkAnswerState getQuestionInfo() {
        return mQuestionInfo;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private CustomScrollView parent_scroll_view;
    private QuestionTextView questionText;

    private QuestionOptionView questionOptionView;
    private QuestionGridImageView contentPictureView;

    private View loadingView;
    private View noSupportView;
    private View analyze_video_parent_view;
    private QuestionAnalyzeVideoView analyze_video_view;

    private QuestionAnalyzeView analyze_view;
    private QuestionFAQView faq_view;

    /**
     * FAQ results are cached on the fragment instance rather than the view, so a recreated view
     * shows them again without reloading.
     */
    List<FAQQuestion> mFAQQuestionList;
    int faqQuestionTotalCount;

    /**
     * The question being shown. It is set by setQuestionInfo before the view is created, and its
     * homework and flagged fields are updated in place after parsing.
     */
    HomeworkAnswerState mQuestionInfo;

    private OnAnswerListener onAnswerListener;
    /**
     * Kept so it can be applied whether or not questionOptionView exists yet; see
     * setOnOptionSelectedListener.
     */
    private QuestionOptionView.OnOptionSelectedListener onOptionSelectedListener;

    private QuestionAnswerView answer_view;
    private FAQBaseListDataPresenter mPresenter;
    private AnswerPermissionPresenter mAnswerPermissionPresenter;
    // 分享弹窗
    private SharePopWindow mCommonSharePopWindow;
    private View question_share_cache_view;
    /**
     * The HTML parse started by getHomeworkHtml; it is cancelled in onDestroyView.
     */
    private Subscription mParseSubscription;

    /**
     * Receives FAQ list results from mPresenter. An empty result or a failed load still calls
     * setFAQQuestionList, with an empty list and a total of zero, so the panel always receives a
     * state.
     */
    protected FAQBaseListDataPresenter.OnRefreshViewEvent mOnRefreshViewEvent = new FAQBaseListDataPresenter.OnRefreshViewEvent() {

        @Override
        public void onRefreshListData(List<FAQQuestion> FAQQuestionList, int totalCount) {
            // The list and the total are cached before they are displayed, so onCreateView can
            // show them again without a reload.
            mFAQQuestionList = FAQQuestionList;
            faqQuestionTotalCount = totalCount;
            faq_view.setFAQQuestionList(mFAQQuestionList, faqQuestionTotalCount);
        }

        @Override
        public void onGetMoreListData(List<FAQQuestion> newFAQQuestionList) {

        }

        @Override
        public void onNoData() {
            faq_view.setFAQQuestionList(new ArrayList<FAQQuestion>(0), 0);
        }

        @Override
        public void onNoMoreData() {

        }

        @Override
        public void onError(Throwable e) {
            faq_view.setFAQQuestionList(new ArrayList<FAQQuestion>(0), 0);
        }

        @Override
        public void showLoadingDialog() {

        }

        @Override
        public void dismissLoadingDialog() {

        }
    };

    /**
     * Handles the FAQ panel's buttons; each handler records a tracking event before acting.
     */
    private QuestionFAQView.onEventListener mOnEventListener = new QuestionFAQView.onEventListener() {
        @Override
        public void onMoreClick() {
            // 查看全部
            EventTracker.trackEvent(getContext(), "TestAnalysis_clickAllQuestion");
            // Opens the full related-question list with the query built from the current question
            // by getFAQAnswerParams.
            FAQRelativeQuestionActivity.startWithParams(getActivity(), getFAQAnswerParams());
        }

        @Override
        public void onAskClick() {
            // 求助
            EventTracker.trackEvent(getContext(), "TestAnalysis_clickAsking");
            // The permission presenter and its listener are built on the first ask click and then
            // reused; the permission check itself runs again on every click.
            if (mAnswerPermissionPresenter == null) {
                mAnswerPermissionPresenter = new AnswerPermissionPresenter();
                mAnswerPermissionPresenter.setEventListener(new AnswerPermissionPresenter.OnEventListener() {

                    @Override
                    public void onGetPermission() {
                        // The ask screen opens only after permission is granted, and it uses the
                        // same query as the related-question list.
                        FAQCommitQuestionWithSearchActivity.start(getActivity(), getFAQAnswerParams());
                    }

                    @Override
                    public void onNoPermission() {
                        ToastUtils.show(getContext(), "当前科目无答疑服务权限!");
                    }

                    @Override
                    public void showLoadingDialog() {

                    }

                    @Override
                    public void dismissLoadingDialog() {

                    }
                });
            }
            // Runs under the fragment's composite subscription, so it is cancelled together with
            // the other work that subscription holds.
            mAnswerPermissionPresenter.checkPermission(mCompositeSubscription,
                    getQuestionSecondCategory(), getQuestionCategoryId());
        }

        @Override
        public void onItemClick(FAQQuestion faqQuestion) {
            // 点击某道题
            EventTracker.trackEvent(getContext(), "TestAnalysis_clickQuestionCard");
            // Clicking the user's own question whose answer is still unread marks it read locally
            // and posts a read-count change, so unread counters elsewhere can update. Every click
            // then opens the detail page.
            if (faqQuestion.question_answer != null && faqQuestion.question_answer.is_read == 0
                    && faqQuestion.question_answer.user_id == UserUtils.getUserId()) {
                faqQuestion.question_answer.is_read = 1;
                MessageEvent messageEvent = new MessageEvent(com.zaltenex.newclass.message.MessageType.ON_FAQ_READ_COUNT_CHANGE);
                EventBus.getDefault().post(messageEvent);
            }
            FAQQuestionDetailActivity.routeToDetail(QuestionViewFragment.this.getActivity(), faqQuestion.id);
        }
    };

    /**
     * Outer listener told when the analysis video enters or leaves landscape; it may be null.
     */
    private ScreenOrientationChangeListener mScreenOrientationChangeListener;

    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_question_view, null);
        parent_scroll_view = (CustomScrollView) view.findViewById(R.id.parent_scroll_view);
        question_share_cache_view = view.findViewById(R.id.question_share_cache_view);
        questionText = (QuestionTextView) view.findViewById(R.id.question_text);
        questionOptionView = (QuestionOptionView) view.findViewById(R.id.option_view);
        contentPictureView = (QuestionGridImageView) view.findViewById(R.id.question_image_view);
        loadingView = view.findViewById(R.id.loading_view);
        noSupportView = view.findViewById(R.id.no_support_view);

        answer_view = (QuestionAnswerView) view.findViewById(R.id.answer_view);
        analyze_view = (QuestionAnalyzeView) view.findViewById(R.id.analyze_view);
        analyze_video_parent_view = view.findViewById(R.id.analyze_video_parent_view);
        analyze_video_view = (QuestionAnalyzeVideoView) view.findViewById(R.id.analyze_video_view);
        // While the video is in landscape, the page is pinned to the video and scrolling is
        // disabled; returning to portrait enables scrolling again.
        analyze_video_view.setScreenOrientationChangeListener(new VideoItemView.ScreenOrientationChangeListener() {

            @Override
            public void onScreenToHorizontal() {
                // Posted so the scroll runs after the pending layout pass. The target adds the
                // video's offset inside its parent to the parent's offset in the scroll content;
                // for example, a parent top of 800 and a video top of 40 scroll to y 840.
                parent_scroll_view.post(new Runnable() {
                    @Override
                    public void run() {
                        parent_scroll_view.scrollTo(0, analyze_video_parent_view.getTop() + analyze_video_view.getTop());
                    }
                });
                parent_scroll_view.setEnableScrolling(false);
                if (mScreenOrientationChangeListener != null) {
                    mScreenOrientationChangeListener.onScreenToHorizontal();
                }
            }

            @Override
            public void onScreenToVertical() {
                parent_scroll_view.setEnableScrolling(true);
                if (mScreenOrientationChangeListener != null) {
                    mScreenOrientationChangeListener.onScreenToVertical();
                }
            }

        });
        faq_view = (QuestionFAQView) view.findViewById(R.id.faq_view);
        faq_view.setOnEventListener(mOnEventListener);
        // Without a question or a homework nothing can be rendered, so only the no-support view is
        // shown and neither parsing nor FAQ loading starts.
        if (mQuestionInfo == null || mQuestionInfo.homework == null) {
            showNoSupportView();
            return view;
        }

        // Only questionIndex values 0 to 6 are rendered; any other value stops here with the
        // no-support view.
        switch (mQuestionInfo.questionIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // 完全支持
                break;
            default:
                showNoSupportView();
                return view;
        }
        // Set before parsing starts, so an option-data error reported while the options are being
        // set shows the no-support view.
        questionOptionView.setOptionErrorListener(new QuestionOptionView.OptionErrorListener() {

            @Override
            public void onOptionInfoError() {
                showNoSupportView();
            }
        });
        //设置选项监听
        questionOptionView.setOnOptionSelectedListener(onOptionSelectedListener);
        // Either renders right away or starts an asynchronous parse, depending on submitted and
        // flagged; see getHomeworkHtml.
        this.getHomeworkHtml();
        if (onAnswerListener != null) {
            onAnswerListener.onLoadedQuestion(mQuestionInfo);
        }
        // The FAQ panel is hidden for submitted questions and when there is no topic, because the
        // FAQ source needs the first topic's qId.
        if (mQuestionInfo.submitted || mQuestionInfo.homework.topicList == null || mQuestionInfo.homework.topicList.size() <= 0) {
            faq_view.setVisibility(View.GONE);
        } else {
            // The presenter is created once per fragment and kept when the view is recreated.
            if (mPresenter == null) {
                mPresenter = getFAQBaseListDataPresenter();
                mPresenter.setRefreshListener(mOnRefreshViewEvent);
            }
            // Loads only when no list is cached; otherwise the cached list and total are shown
            // again.
            if (mFAQQuestionList == null) {
                mPresenter.loadMore();
            } else {
                faq_view.setFAQQuestionList(mFAQQuestionList, faqQuestionTotalCount);
            }

        }
        return view;
    }

    /**
     * Builds the FAQ source for the "question" system, keyed by the homework's second category and
     * the first topic's qId. The caller has already checked that topicList is non-empty.
     */
    protected FAQBaseListDataPresenter getFAQBaseListDataPresenter() {
        FAQLongSourcePresenter faqLongSourcePresenter = new FAQLongSourcePresenter(getContext(), mCompositeSubscription,
                "question", (int) mQuestionInfo.homework.secondCategory, mQuestionInfo.homework.topicList.get(0).qId);
        return faqLongSourcePresenter;
    }

    /**
     * Parses the HTML strings into element lists in place on the same Homework object and emits
     * that object; the map runs on whichever scheduler the caller subscribes on. A null homework
     * passes through as null. A null topicList or optionList throws inside map, and the exception
     * reaches the subscriber's onError.
     */
    public static Observable<Homework> parseHomework(Context context, Homework homework) {
        return Observable.just(homework)
                .map(new Func1<Homework, Homework>() {
                    @Override
                    public Homework call(Homework homework) {
                        if (homework != null) {
                            // The case-level content is parsed only when it is non-empty; topic,
                            // analysis and option content are parsed unconditionally.
                            if (!TextUtils.isEmpty(homework.content)) {
                                homework.contentHtmlElements = HtmlUtils.parseHtml(homework.content);
                            }

                            for (Homework.Topic topic : homework.topicList) {
                                topic.contentHtmlElements = HtmlUtils.parseHtml(topic.content);
                                topic.analysisHtmlElements = HtmlUtils.parseHtml(topic.analysisText);

                                for (Homework.Option option : topic.optionList) {
                                    option.contentHtmlElements = HtmlUtils.parseHtml(option.content);
                                }

                            }
                        }
                        return homework;
                    }
                });
    }

    /**
     * Chooses one of three paths. A submitted question is rendered directly from its first topic.
     * An unsubmitted question that is flagged and whose first topic is already parsed goes through
     * refreshHomeworkInfo. Otherwise parsing runs on an IO thread and rendering follows on the
     * main thread.
     */
    private void getHomeworkHtml() {
        if (mQuestionInfo != null && mQuestionInfo.homework != null) {
            if (mQuestionInfo.submitted) {
                // This path does no parsing, so it relies on the topic's element lists already
                // being filled; if the content list is null, refreshHomework shows the no-support
                // view.
                refreshHomework(mQuestionInfo.homework.topicList.get(0));
            } else {

                if (mQuestionInfo.flagged && mQuestionInfo.homework.topicList.get(0).contentHtmlElements != null) {
                    refreshHomeworkInfo();
                } else {
                    // subscribeOn(io) runs the parse off the main thread. The later
                    // subscribeOn(mainThread) makes the doOnSubscribe action, which shows the
                    // loading view, run on the main thread, and observeOn delivers the results
                    // there too.
                    mParseSubscription = parseHomework(getContext(), mQuestionInfo.homework)
                            .subscribeOn(Schedulers.io())
                            .doOnSubscribe(new Action0() {
                                @Override
                                public void call() {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                            })
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Homework>() {
                                @Override
                                public void onCompleted() {
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.error(this, e);
                                    loadingView.setVisibility(View.GONE);
                                    showNoSupportView();
                                }

                                @Override
                                public void onNext(Homework homework) {
                                    if (homework != null) {
                                        // The parsed object is stored back and flagged is set, so
                                        // a recreated view takes the already-parsed path instead
                                        // of parsing again.
                                        QuestionViewFragment.this.mQuestionInfo.homework = homework;
                                        QuestionViewFragment.this.mQuestionInfo.flagged = true;
                                        QuestionViewFragment.this.refreshHomeworkInfo();
                                    } else {
                                        showNoSupportView();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Renders a single-topic question. topic.qtype 0 to 5 is mapped to its label, for example 0 to
     * the single-choice label and 3 to the true/false label; any other qtype shows the no-support
     * view and renders nothing. Text elements are joined into the stem and image elements feed the
     * picture grid. The options follow, then the analysis through showAnalyze.
     */
    private void refreshHomework(Homework.Topic topic) {
        String typeName;
        switch (topic.qtype) {
            case 0:
                typeName = "单选题";
                break;
            case 1:
                typeName = "多选题";
                break;
            case 2:
                typeName = "不定项题";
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
            default:
                showNoSupportView();
                return;
        }
        List<HtmlElement> contentHtmlElements = topic.contentHtmlElements;
        if (contentHtmlElements != null) {
            StringBuffer contentBuffer = new StringBuffer();
            ArrayList<String> contentImgUrls = new ArrayList<>();
            // A text element that is exactly one newline is dropped when the buffer already ends
            // with a newline. For the elements A, newline, newline, B the stem becomes A, newline,
            // B.
            for (HtmlElement e : contentHtmlElements) {
                if (e.type.equals("text")) {
                    if (!(e.value.equals("\n")
                            && contentBuffer.toString().endsWith("\n"))) {
                        contentBuffer.append(e.value);
                    }
                } else if (e.type.equals("image")) {
                    contentImgUrls.add(e.url);
                }
            }

            // With no images in the stem, the picture grid is hidden rather than given an empty
            // list.
            if (contentImgUrls.size() > 0) {
                contentPictureView.setVisibility(View.VISIBLE);
                contentPictureView.setImageData(contentImgUrls);
            } else {
                contentPictureView.setVisibility(View.GONE);
            }

            questionText.setQuestionContent(mQuestionInfo.questionIndex, typeName, contentBuffer.toString());
        } else {
            // A null element list means the content was never parsed; this is logged, and the
            // options and analysis are still set below.
            Logger.warn("question", "topic content analyze failed");
            showNoSupportView();
        }

        questionOptionView.setOptions(mQuestionInfo.homework.topicList.get(0), mQuestionInfo.questionIndex);
        showAnalyze();
    }

    /**
     * Renders a case question (questionIndex 6) from the homework-level content and the whole
     * homework's options; every other index is handed to refreshHomework with the first topic.
     * Inside the index-6 branch the switch always reaches case 6 and picks the case-question
     * label.
     */
    public void refreshHomeworkInfo() {
        if (mQuestionInfo.questionIndex == 6) {

            String typeName;
            switch (mQuestionInfo.questionIndex) {
                case 0:
                    typeName = "单选题";
                    break;
                case 1:
                    typeName = "多选题";
                    break;
                case 2:
                    typeName = "不定项题";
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
                default:
                    showNoSupportView();
                    return;
            }
            List<HtmlElement> contentHtmlElements = mQuestionInfo.homework.contentHtmlElements;
            if (contentHtmlElements != null) {
                StringBuffer contentBuffer = new StringBuffer();
                ArrayList<String> contentImgUrls = new ArrayList<>();
                for (int i = 0; i < contentHtmlElements.size(); i++) {
                    HtmlElement e = contentHtmlElements.get(i);
                    if (e.type.equals("text")) {
                        // A text element that is exactly a double quote is dropped only at the
                        // first or the last position. For the elements quote, Stem, quote the stem
                        // becomes Stem, while quotes in the middle are kept. Newlines then
                        // collapse as in refreshHomework.
                        if ((i != 0 && i != contentHtmlElements.size() - 1) || !e.value.equals("\"")) {
                            if (!(e.value.equals("\n")
                                    && contentBuffer.toString().endsWith("\n"))) {
                                contentBuffer.append(e.value);
                            }
                        }
                    } else if (e.type.equals("image")) {
                        contentImgUrls.add(e.url);
                    }
                }

                String contentStr = contentBuffer.toString();
                if (!TextUtils.isEmpty(contentStr)) {
                    // A leading quote without a trailing quote is also removed, so quote-abc
                    // becomes abc; a string that both starts and ends with a quote is left
                    // unchanged.
                    if (contentStr.startsWith("\"") && !contentStr.endsWith("\"")) {
                        contentStr = contentStr.substring(1, contentStr.length());
                    }
                }

                if (contentImgUrls.size() > 0) {
                    contentPictureView.setVisibility(View.VISIBLE);
                    contentPictureView.setImageData(contentImgUrls);
                } else {
                    contentPictureView.setVisibility(View.GONE);
                }

                questionText.setQuestionContent(mQuestionInfo.questionIndex, typeName, contentStr);
            } else {
                Logger.warn("question", "topic content analyze failed");
                // Within this index-6 branch the condition is false, so missing case content is
                // only logged, and the options and analysis are still set.
                if (mQuestionInfo.questionIndex != 6) {
                    showNoSupportView();
                }
            }

            if (mQuestionInfo.questionIndex == 6) {
                // A case question gives the option view the whole homework rather than a single
                // topic.
                questionOptionView.setOptions(mQuestionInfo.homework);
            } else {
                questionOptionView.setOptions(mQuestionInfo.homework.topicList.get(0), mQuestionInfo.questionIndex);
            }

            showAnalyze();
        } else {
            refreshHomework(mQuestionInfo.homework.topicList.get(0));
        }
    }

    /**
     * Must be called before onCreateView; calling it afterwards does not re-render a view that
     * already exists.
     */
    public void setQuestionInfo(HomeworkAnswerState questionInfo) {
        mQuestionInfo = questionInfo;
    }

    /**
     * Only shows the no-support view; nothing in this class hides it again or clears the content
     * already set.
     */
    private void showNoSupportView() {
        noSupportView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only for finished questions. It marks the options as analyzed, shows the analysis and
     * FAQ panels, wires the error-report and share buttons, and then picks the answer layout by
     * questionIndex.
     */
    public void showAnalyze() {
        if (mQuestionInfo == null || !mQuestionInfo.finished) {
            return;
        }
        questionOptionView.setAnalyzed(mQuestionInfo.finished);

        Homework.Topic topic = mQuestionInfo.homework.topicList.get(0);
        analyze_view.setVisibility(View.VISIBLE);
        // For a submitted question this runs synchronously inside getHomeworkHtml, before
        // onCreateView decides the FAQ panel's visibility, so onCreateView's later GONE is what
        // remains.
        faq_view.setVisibility(View.VISIBLE);
        analyze_view.setOnViewClickListener(new QuestionAnalyzeView.OnViewClickListener() {
            @Override
            public void onRectifyQuestionClick(long questionId) {
                EventTracker.trackEvent(getContext(), "TestAnalysis_clickErrorCorrection");
                // Passes the question's status and last saved time to the error-report screen,
                // together with the clicked question id.
                CommitQBugActivity.start(QuestionViewFragment.this.getActivity(), mQuestionInfo.status, mQuestionInfo.lastSavedTime, questionId);
            }

            @Override
            public void onShareToFriendClick(final long questionId) {
                EventTracker.trackEvent(QuestionViewFragment.this.getActivity(), "TestAnalysis_clickShare");
                // The share popup and its listener are created on the first click and reused on
                // later ones.
                if (mCommonSharePopWindow == null) {
                    mCommonSharePopWindow = new SharePopWindow(QuestionViewFragment.this.getActivity());
                    mCommonSharePopWindow.setShareListener(new SharePopWindow.CommonSharePopListener() {
                        @Override
                        public void onWechatShareClick() {
                            // 微信分享
                            parent_scroll_view.scrollTo(0, 0);
                            parent_scroll_view.setDrawingCacheEnabled(true);
                            parent_scroll_view.buildDrawingCache();
                            Bitmap cacheBitmap = parent_scroll_view.getDrawingCache();
                            Category category = StorageManager.getInstance().getCategoryStorage()
                                    .getCategory((int) mQuestionInfo.homework.secondCategory);
                            // An unknown category gives an empty name, so the title shows empty
                            // brackets.
                            String categoryName = category != null ? category.name : "";
                            mCommonSharePopWindow.shareWebPageWithFlag(QuestionViewFragment.this.getActivity(), getShareTitle(categoryName), "pages/appQuestionParser/appQuestionParser?qid="
                                    + mQuestionInfo.homework.id + "&web_id=7825", "YOUR_MINI_PROGRAM_ID", cacheBitmap, false);
                            cacheBitmap.recycle();
                            parent_scroll_view.destroyDrawingCache();
                            parent_scroll_view.setDrawingCacheEnabled(false);

                        }

                        @Override
                        public void onFriendShareClick() {
                            // Requests a mini-program code image for this question at width 150;
                            // getWxCodeBitmap then composes it into a shareable card.
                            getWxCodeBitmap("YOUR_MINI_PROGRAM_NAME", "pages/appQuestionParser/appQuestionParser", 150, "qid=" + questionId
                                    + ",web_id=7825");
                        }

                        @Override
                        public void onContentHeaderViewClick() {
                            // 不需要实现
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                }
                mCommonSharePopWindow.showAtLocation(question_share_cache_view, Gravity.BOTTOM, 0, 0);
            }
        });
        // Fill-in (4) and short-answer (5) questions hide the options and show the answer view.
        // Case questions (6) hide both and show the case answer in the analysis view. All other
        // types keep the options and also show the answer view.
        switch (mQuestionInfo.questionIndex) {
            case 4:
            case 5:
                questionOptionView.setVisibility(View.GONE);
                answer_view.setVisibility(View.VISIBLE);
                answer_view.setAnswer(topic);
                analyze_view.setAnalyze(mQuestionInfo.homework);
                break;
            case 6:
                questionOptionView.setVisibility(View.GONE);
                answer_view.setVisibility(View.GONE);
                analyze_view.setCaseQuestionAnswer(mQuestionInfo.homework);
                break;
            default:
                answer_view.setVisibility(View.VISIBLE);
                answer_view.setAnswer(topic);
                analyze_view.setAnalyze(mQuestionInfo.homework);
                break;
        }

        // 视频解析
        if (mQuestionInfo.homework.video != null && !TextUtils.isEmpty(mQuestionInfo.homework.video.url)) {
            analyze_video_parent_view.setVisibility(View.VISIBLE);
            analyze_video_view.setHomeworkVideo(mQuestionInfo.homework.video);
        }
    }

    /**
     * Puts the category name inside the title's brackets; an empty name leaves the brackets empty.
     */
    private String getShareTitle(String categoryName) {
        return "考一考你，这题正确答案是什么？【" + categoryName + "】";
    }

    public void setOnAnswerListener(OnAnswerListener onAnswerListener) {
        this.onAnswerListener = onAnswerListener;
    }

    /**
     * Stores the listener for onCreateView and applies it at once if the option view already
     * exists, so it works whether it is called before or after view creation.
     */
    public void setOnOptionSelectedListener(QuestionOptionView.OnOptionSelectedListener listener){
        this.onOptionSelectedListener = listener;
        if (questionOptionView != null)
            questionOptionView.setOnOptionSelectedListener(listener);
    }

    /**
     * Writes the current selection into the first topic. Case questions (6) are skipped, and the
     * topic list must be non-empty.
     */
    public void saveUserAnswer() {
        if (mQuestionInfo != null && mQuestionInfo.homework != null
                && mQuestionInfo.homework.topicList != null
                && mQuestionInfo.questionIndex != 6) {
            mQuestionInfo.homework.topicList.get(0).userAnswer = getUserAnswer();
        }
    }

    /**
     * Builds a fresh answer from the option view's current selections, tagged with the first
     * topic's id and qId. It needs the view to exist and mQuestionInfo to hold a homework with at
     * least one topic.
     */
    public HomeworkAnswer getUserAnswer() {
        Homework.Topic topic = mQuestionInfo.homework.topicList.get(0);

        HomeworkAnswer userAnswer = new HomeworkAnswer();
        userAnswer.answer = new ArrayList<>();
        userAnswer.answer.addAll(questionOptionView.getAnswers());
        userAnswer.topicId = topic.id;
        userAnswer.questionId = topic.qId;
        return userAnswer;
    }

    /**
     * Narrows the homework's category ids to int for the permission check.
     */
    protected int getQuestionSecondCategory() {
        return (int) mQuestionInfo.homework.secondCategory;
    }

    protected int getQuestionCategoryId() {
        return (int) mQuestionInfo.homework.categoryId;
    }

    /**
     * Called by EventBus on the main thread for each posted MessageEvent. A successful FAQ commit
     * reloads the list, collect and like changes adjust the matching question's counters in the
     * panel by one, and other types are ignored.
     */
    public void onEventMainThread(MessageEvent event) {
        switch (event.type) {
            case ON_FAQ_COMMIT_SUCCESS:
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
                break;

            case ON_FAQ_COLLECT_QUESTION:
                // The extra is cast to long, so the sender must store questionId as a Long.
                faq_view.increseCollectNumber((long) event.getExtra("questionId"), 1);
                break;

            case ON_FAQ_CANCEL_COLLECT_QUESTION:
                faq_view.decreaseCollectNumber((long) event.getExtra("questionId"), 1);
                break;

            case ON_FAQ_LIKE_QUESTION:
                faq_view.increaseLikeNumber((long) event.getExtra("questionId"), 1);
                break;

            case ON_FAQ_CANCEL_LIKE_QUESTION:
                faq_view.decreaseLikeNumber((long) event.getExtra("questionId"), 1);
                break;
        }
    }

    /**
     * Builds the query shared by the related-question list and the ask screen from the homework
     * and its first topic. chapterId and content come from the first knowledge entry whose
     * first-category, second-category and category ids all match the homework's; they stay unset
     * when no entry matches or knowledges is null.
     */
    protected FAQChapterQuery getFAQAnswerParams() {
        FAQChapterQuery query = new FAQChapterQuery();
        Homework homework = mQuestionInfo.homework;
        Homework.Topic topic = mQuestionInfo.homework.topicList.get(0);
        query.pageIndex = (int) homework.secondCategory;
        query.questionId = -1;
        query.categoryId = (int) homework.categoryId;
        query.system = "question";
        query.knowledgeId = topic.qId;
        query.orderType = mQuestionInfo.correctCount;
        query.limit = mQuestionInfo.wrongCount;
        query.status = mQuestionInfo.blankCount;
        if (mQuestionInfo.homework.knowledges != null) {

            for (QuestionKnowledge k : mQuestionInfo.homework.knowledges) {
                if (k.first_category == homework.firstCategory
                        && k.second_category == homework.secondCategory
                        && k.category_id == homework.categoryId) {
                    query.chapterId = k.id;
                    query.content = k.name;
                    break;
                }
            }
        }
        return query;
    }

    /**
     * Loads the mini-program code image and the user's avatar on an IO thread, then builds the
     * share card on the main thread; a progress dialog is shown in the meantime.
     */
    public void getWxCodeBitmap(final String wxMiNiNickName, final String jumpPage, final int width, final String params) {
        // 获取微信小程序图片后，在和用户头像合并
        mCompositeSubscription.add(Observable.create(new Observable.OnSubscribe<ShareFriendShipBitmaps>() {
            @Override
            public void call(Subscriber<? super ShareFriendShipBitmaps> subscriber) {
                try {
                    ShareFriendShipBitmaps shareFriendShipBitmaps = new ShareFriendShipBitmaps();
                    // The code image URL is built from the program name, page, width and params
                    // passed in.
                    String wxurl = ShareUtils.buildMiniProgramQrUrl(wxMiNiNickName, jumpPage, width, params);
                    Logger.info("", "wxurl : " + wxurl);
                    // Glide's get() blocks until the bitmap is ready, which is why this runs on
                    // the IO scheduler; Integer.MIN_VALUE for both sizes requests the original
                    // size.
                    shareFriendShipBitmaps.miniProBitmap = com.bumptech.glide.Glide.with(getActivity())
                            .load(wxurl)
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    // 获取用户头像
                    shareFriendShipBitmaps.userAvator = com.bumptech.glide.Glide.with(getActivity())
                            .load(UserUtils.getUserAvatarUrl())
                            .asBitmap()
                            .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    subscriber.onNext(shareFriendShipBitmaps);
                } catch (Exception e) {
                    // A failure in either load emits null instead of an error, so onNext shows the
                    // share-failed toast and onCompleted still dismisses the dialog.
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        ProgressDialogUtils.showProgressDialog(getActivity());
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareFriendShipBitmaps>() {
                    @Override
                    public void onCompleted() {

                        ProgressDialogUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(this, e);
                        ProgressDialogUtils.dismissProgressDialog();
                        ToastUtils.show(getActivity(), getResources().getString(R.string.share_failed_tips));
                    }

                    @Override
                    public void onNext(ShareFriendShipBitmaps shareFriendShipBitmaps) {
                        if (shareFriendShipBitmaps != null) {
                            getWxShareBitmapSuccess(shareFriendShipBitmaps.miniProBitmap, shareFriendShipBitmaps.userAvator);
                        } else {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.share_failed_tips));
                        }

                    }
                }));
    }

    /**
     * Renders an off-screen card at full screen size with the avatar (or a default icon when it is
     * missing), the nickname, the category name and the code image. The card is drawn onto a white
     * bitmap, and that image is shared to the WeChat timeline.
     */
    public void getWxShareBitmapSuccess(Bitmap wxCodeBitmap, Bitmap userAvator) {
        // 显示微信小程序的码，来进行界面的显示
        View currentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_question_to_wx_layout, null);
        // 初始化布局
        ImageView circle_img_view = (ImageView) currentView.findViewById(R.id.circle_img_view);
        TextView nick_name_view = (TextView) currentView.findViewById(R.id.nick_name_view);
        TextView category_name_view = (TextView) currentView.findViewById(R.id.category_name_view);
        ImageView wxcode_img_view = (ImageView) currentView.findViewById(R.id.wxcode_img_view);
        // 获取科目
        String secondCategory = "";
        // An unknown category leaves the category label empty.
        Category category = StorageManager.getInstance().getCategoryStorage().getCategory((int)mQuestionInfo.homework.secondCategory);
        if (category != null) {
            secondCategory = category.name;
        }

        if (userAvator == null) {
            circle_img_view.setImageResource(R.mipmap.ic_avatar);
        }
        else {
            circle_img_view.setImageBitmap(userAvator);
        }
        nick_name_view.setText(UserUtils.getNickName());
        category_name_view.setText(secondCategory);
        if (wxCodeBitmap != null) {
            wxcode_img_view.setImageBitmap(wxCodeBitmap);
        }

        int screenW = DensityUtils.getScreenWidth((Context) getActivity());
        int screenH = DensityUtils.getScreenHeight(getActivity());
        // 设置wxcode图片Y坐标的位置
        RelativeLayout.LayoutParams wxCodeLayoutParams = (RelativeLayout.LayoutParams) wxcode_img_view.getLayoutParams();
        wxCodeLayoutParams.topMargin = screenH - wxcode_img_view.getMeasuredHeight()
                - DensityUtils.dp2px(getActivity(), 100.0F);
        wxcode_img_view.setLayoutParams(wxCodeLayoutParams);

        // 设置布局的相关属性
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenW, screenH);
        currentView.setLayoutParams(layoutParams);
        // Measured with EXACTLY specs and laid out by hand because the view is never attached to a
        // window; without this it would have no size and draw nothing.
        currentView.measure(View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenH, View.MeasureSpec.EXACTLY));
        currentView.layout(0, 0, currentView.getMeasuredWidth(), currentView.getMeasuredHeight());

        // 获取绘制View在的bitmap
        int width = currentView.getMeasuredWidth();
        int height = currentView.getMeasuredHeight();
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 screen gives a bitmap of about 8.3
        // MB.
        Bitmap viewBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        // Filled white first, so areas the layout leaves transparent come out white in the shared
        // image.
        canvas.drawColor(Color.WHITE);
        currentView.layout(0, 0, width, height);
        currentView.draw(canvas);

        ShareUtils.shareImage(getActivity(), viewBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    /**
     * Carries both loaded bitmaps from the IO thread to the subscriber; userAvator is checked for
     * null before it is used.
     */
    private class ShareFriendShipBitmaps {
        public Bitmap miniProBitmap;
        public Bitmap userAvator;
    }


    /**
     * 屏幕方向改变
     *
     * @param newConfig
     */
    public void onActivityConfigurationChanged(Configuration newConfig) {
        // Called by the host activity. analyze_video_view is assigned in onCreateView, so this
        // must only be called once the view exists.
        analyze_video_view.onActivityConfigurationChanged(newConfig);
    }

    /**
     * 按键
     * @param keyCode
     * @param event
     */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returns the video view's result, which tells the host whether the key was consumed.
        return analyze_video_view.onKeyDown(keyCode, event);
    }

    /**
     * 暂停播放
     */
    public void onPauseVideo() {
        analyze_video_view.onPauseVideo();
    }



    public void setScreenOrientationChangeListener(ScreenOrientationChangeListener screenOrientationChangeListener) {
        this.mScreenOrientationChangeListener = screenOrientationChangeListener;
    }


    /**
     * Implemented by the host to react when the analysis video changes orientation; calls are
     * forwarded from the video view's listener set in onCreateView.
     */
    public interface ScreenOrientationChangeListener {
        void onScreenToHorizontal();
        void onScreenToVertical();
    }

}
