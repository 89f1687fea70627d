/*
 * Shared base for the question lists: it builds a pull-to-refresh recycler with a status view,
 * asks the subclass for a presenter, and renders what that presenter reports. Pull gestures, taps
 * on the status view, refreshList() and a commit event all go to the presenter. The presenter
 * answers through the OnRefreshViewEvent callbacks in refreshListener, which replace or append
 * adapter data and stop the loading indicators. Item taps open the question detail screen and then
 * call the onQuestionClicked hook. While the fragment exists it listens on the default EventBus,
 * and for collect, like and accept events it patches the already loaded questions in place instead
 * of reloading.
 */
package com.zaltenex.newclass.faq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrono.data.server.faq.entity.FAQQuestion;
import com.zaltenex.newclass.R;
import com.zaltenex.newclass.base.BaseScreenFragment;
import com.zaltenex.newclass.faq.FAQQuestionDetailActivity;
import com.zaltenex.newclass.faq.adapter.FAQDataListAdapter;
import com.zaltenex.newclass.faq.presenter.FAQBaseListDataPresenter;
import com.zaltenex.newclass.message.MessageEvent;
import com.zaltenex.newclass.utils.UserUtils;
import com.lorlanex.android.platform.utils.ToastUtils;
import com.lorlanex.android.platform.widgets.DividerItemDecoration;
import com.lorlanex.android.platform.widgets.LoadingDataStatusView;
import com.lorlanex.android.platform.widgets.pullrefreshlist.PullLoadMoreRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yy.android.educommon.utils.NetworkUtils;
import com.yy.android.educommon.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * 问答列表页Fragment基类
 */
public abstract class BaseFaqListFragment extends BaseScreenFragment {

    /**
     * Set up in initViews; its refresh spinner and load-more footer are stopped by the callbacks
     * in refreshListener.
     */
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Holds the questions currently shown; getQuestions() and the EventBus handler read and change
     * the items it returns.
     */
    private FAQDataListAdapter adapter;
    /**
     * Null until initViews runs, so presenter calls are only valid after onCreateView.
     */
    private FAQBaseListDataPresenter presenter;
    /**
     * Protected so subclasses can pick their own empty and error visuals.
     */
    protected LoadingDataStatusView statusView;

    /**
     * Registering here and unregistering in onDestroy keeps the subscription across view
     * recreation; EventBus finds onEventMainThread by its name.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建presenter
     */
    protected abstract FAQBaseListDataPresenter createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_faq, null);
        // Order matters: initViews assigns presenter, so calling presenter.loadMore() before it
        // would dereference null.
        this.initViews(view);
        presenter.loadMore();
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(com.velrono.data.R.id.recycler_view);
        statusView = view.findViewById(R.id.status_view);
        // Tapping the status view, for example while it shows a load error, retries by calling
        // loadMore() again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                presenter.loadMore();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recyclerView.setOnPullLoadMoreListener(loadMoreListener);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,
                R.drawable.faq_list_divider));
        adapter = new FAQDataListAdapter(getActivity());
        // The list starts in the refreshing state because onCreateView triggers a load at once;
        // onRefreshListData, onError or onNoMoreData turn it off.
        recyclerView.setRefreshing(true);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);

        // The presenter is created after the recycler and adapter are ready, and the subclass's
        // createPresenter reads whatever fields were set on it before the view was created.
        presenter = createPresenter();
        presenter.setRefreshListener(refreshListener);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tapped view's tag is expected to hold its FAQQuestion.
                FAQQuestion question = (FAQQuestion) v.getTag();
                boolean canAnswer = false;
                // canAnswer is true only when the question has an answer, that answer is unread
                // (is_read 0) and the current user asked the question; an unread answer on another
                // user's question leaves it false. In the matching case is_read is set to 1
                // locally and the list is redrawn.
                if (question.question_answer != null && question.question_answer.is_read == 0 && question.user_id == UserUtils.getUserId()) {
                    canAnswer = true;
                    question.question_answer.is_read = 1;
                    adapter.notifyDataSetChanged();
                }
                FAQQuestionDetailActivity.start(getActivity(), question.id, isAnswerOnly(), canAnswer);
                onQuestionClicked(question);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Hook run after the detail screen is started; it does nothing here.
     */
    protected void onQuestionClicked(FAQQuestion question) {

    }

    /**
     * Passed to the detail screen as its answer-only flag; subclasses override it to turn the flag
     * on.
     */
    protected boolean isAnswerOnly() {
        return false;
    }

    /**
     * Entry point for outside callers to reload through the presenter; it works only after
     * onCreateView has created the presenter.
     */
    public void refreshList() {
        presenter.loadMore();
    }

    /**
     * Both gestures check connectivity first; when offline they show a toast and stop the matching
     * indicator, so the gesture does not stay in progress.
     */
    private PullLoadMoreRecyclerView.PullLoadMoreListener loadMoreListener = new PullLoadMoreRecyclerView.PullLoadMoreListener() {
        @Override
        public void onRefresh() {//下拉刷新
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                presenter.loadMore();
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.network_not_available));
                recyclerView.setRefreshing(false);
            }
        }

        @Override
        public void onLoadMore() {//上拉加载
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                presenter.refresh();
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.network_not_available));
                recyclerView.finishLoadMore();
            }
        }
    };

    /**
     * 刷新布局反馈回调
     */
    private FAQBaseListDataPresenter.OnRefreshViewEvent refreshListener = new FAQBaseListDataPresenter.OnRefreshViewEvent() {

        @Override
        public void showLoadingDialog() {
            statusView.showLoading();
        }

        @Override
        public void dismissLoadingDialog() {
            statusView.hide();
        }

        // Replaces the whole list: clearing before setData makes a reload show only the new
        // results. The status view is hidden only for a non-empty result, so an empty view that is
        // already shown stays.
        @Override
        public void onRefreshListData(List<FAQQuestion> questionList, int totalCount) {
            if (questionList != null && questionList.size() > 0) {
                statusView.hide();
            }
            //先清除原有的数据
            adapter.clearData();
            adapter.setData(questionList);
            adapter.notifyDataSetChanged();
            recyclerView.setRefreshing(false);
        }

        // Appends to the current list instead of replacing it, then closes the load-more footer.
        @Override
        public void onGetMoreListData(List<FAQQuestion> questionList) {
            if (questionList != null && questionList.size() > 0) {
                statusView.hide();
            }
            adapter.addData(questionList);
            adapter.notifyDataSetChanged();
            recyclerView.finishLoadMore();
        }

        @Override
        public void onNoData() {
            showEmptyView();
        }

        // Stops both indicators because the failure may come from either a refresh or a load-more.
        @Override
        public void onError(Throwable e) {
            Logger.error("", e);
            showError(e);
            recyclerView.setRefreshing(false);
            recyclerView.finishLoadMore();
        }

        // Turns off further load-more. The toast appears only when presenter.getPageCount() is
        // above 1, so at a count of 1 the end of the list passes without a message.
        @Override
        public void onNoMoreData() {
            recyclerView.setRefreshing(false);
            recyclerView.finishLoadMore();
            recyclerView.setHasMore(false);
            if (presenter.getPageCount() > 1) {
                ToastUtils.showToast(getActivity(), "没有更多问题了");
            }
        }
    };

    /**
     * Default empty view; subclasses override it to change the image or the text.
     */
    protected void showEmptyView() {
        statusView.showImageAndTextHidingProgress(R.mipmap.icon_faq_list_empty, "暂无问题，快去发起提问吧~");
    }

    /**
     * A NoSuchElementException is shown as the empty view, not as an error; any other error shows
     * the load-error state, which a tap retries.
     */
    protected void showError(Throwable e) {
        if (e instanceof NoSuchElementException) {
            statusView.showImageAndTextHidingProgress(R.mipmap.icon_faq_list_empty, "暂无问题，快去发起提问吧~");
        } else {
            statusView.showLoadError();
        }
    }

    /**
     * EventBus delivers this on the main thread because of the method name, so adapter and view
     * updates here run on the UI thread.
     */
    public void onEventMainThread(MessageEvent event) {
        long questionId;
        // A newly committed question triggers a full reload. Collect, like and accept events
        // change only the first loaded question with the matching id and then redraw; an id that
        // is not in the list changes nothing.
        switch (event.type) {
            case ON_FAQ_COMMIT_SUCCESS:
                //提问之后刷新列表
                presenter.loadMore();
                break;

            case ON_FAQ_COLLECT_QUESTION:
                //收藏
                questionId = (long) event.getParam("questionId");
                // For example, a collect event for a loaded question whose collection_num is 3
                // leaves it at 4, and the cancel case below takes it back to 3.
                for (FAQQuestion question : adapter.getDatas()) {
                    if (question.id == questionId) {
                        question.collection_num++;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            case ON_FAQ_CANCEL_COLLECT_QUESTION:
                //取消收藏
                questionId = (long) event.getParam("questionId");
                for (FAQQuestion question : adapter.getDatas()) {
                    if (question.id == questionId) {
                        question.collection_num--;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            case ON_FAQ_LIKE_QUESTION:
                //点赞
                questionId = (long) event.getParam("questionId");
                // Like counts and the accepted flag live on the answer, so a question without an
                // answer is skipped even when its id matches.
                for (FAQQuestion question : adapter.getDatas()) {
                    if (question.id == questionId && question.question_answer != null) {
                        question.question_answer.like_num++;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            case ON_FAQ_CANCEL_LIKE_QUESTION:
                //取消点赞
                questionId = (long) event.getParam("questionId");
                for (FAQQuestion question : adapter.getDatas()) {
                    if (question.id == questionId && question.question_answer != null) {
                        question.question_answer.like_num--;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            case ON_FAQ_ACCEPT_QUESTION_ANSWER:
                //采纳
                questionId = (long) event.getParam("questionId");
                for (FAQQuestion question : adapter.getDatas()) {
                    if (question.id == questionId && question.question_answer != null) {
                        question.question_answer.is_best = 1;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Exposes the questions the adapter currently holds.
     */
    public List<FAQQuestion> getQuestions() {
        return adapter.getDatas();
    }

}
